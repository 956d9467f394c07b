/*
 * Draws a movable, resizable outline of a pointy-top regular hexagon over an image, and cuts the
 * matching hexagonal piece out of the source bitmap. Touch handling uses two sets of values.
 * starX/starY and srcBianLength hold the committed shape at the start of a gesture. tempX/tempY,
 * bianLength, halfWidth and offsetY follow the finger and are what onDraw paints. ACTION_UP copies
 * the live values back into the committed ones, so each drag is measured from where the last one
 * ended, and getBitmap reflects the shape as of the last finger lift.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImgPickView extends View{
	//是否首次绘制
	boolean isFirst = true;
	//正六边形边长
	int bianLength = 200;
	//正六边形顶点（初始位置）
	int starX = 500;
	/**
	 * (starX, starY) is the top vertex, and the hexagon spans from starY down to starY +
	 * 2*bianLength.
	 */
	int starY = 500;
	
	//点击坐标
	int downX = 0;
	int downY = 0;
	//偏移坐标
	int tempX = starX;
	int tempY = starY;
	
	//正六边形中心点
	int centerX = tempX;
	/**
	 * The centre sits one side length below the top vertex; it changes only on ACTION_UP, so hit
	 * tests during a gesture use the committed shape.
	 */
	int centerY = tempY+bianLength;
	
	/**
	 * Side length at the start of the current gesture; a resize drag adds the horizontal finger
	 * offset to this value.
	 */
	int srcBianLength = bianLength;
	
	/**
	 * Set once a gesture starts as a resize, so every later move in that gesture keeps resizing
	 * even if the finger crosses the inside; cleared on ACTION_UP.
	 */
	boolean isBig = false;
	
	//30度弧度
	double radian30 = (30*Math.PI)/180;
	//正六边形左上角高(为边长的一半)
	float offsetY = (float) (bianLength*Math.sin(radian30));
	//正六边形半宽（为边长*sqrt(3)/2）
	float halfWidth = (float) (bianLength*Math.cos(radian30));
	//横向拖动偏移
	private int deltaX;
	
	Bitmap bitmap;
	float deltaW;//距离背景图左上点横向距离
	float deltaH;//距离背景图左上点纵向距离
	
	float scaleSize;//获取原图大小与当前图片大小比例
	
	/**
	 * Clamp bounds: the shape's right edge is kept at or below imgContentW - deltaW and its bottom
	 * at or below imgContentH - deltaH.
	 */
	float imgContentW;
	float imgContentH;
	
	public ImgPickView(Context context, Bitmap bitmap, float scaleSize,float deltaW, float deltaH,float imgContentW,float imgContentH) {
		super(context);
		this.bitmap = bitmap;
		this.scaleSize = scaleSize;
		this.deltaW = deltaW;
		this.deltaH = deltaH;
		this.imgContentW = imgContentW;
		this.imgContentH = imgContentH;
	}

	/**
	 * Layout-inflation constructor; bitmap stays null and the scale and bound fields stay zero.
	 */
	public ImgPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//点击坐标判断是否在区域内（0...区域内，1...边框附近，-1...区域外）
	public int isInSixShape(int downX,int downY){
		//判断点击点与中心点距离
		int res = (int) (Math.pow(Math.abs(downX-centerX), 2)+Math.pow(Math.abs(downY-centerY), 2));
		// Squared distances avoid a square root. With side 200, halfWidth is about 173.2, so a
		// press within about 173 px of the centre counts as inside, and up to about 200 px (plus
		// 50 squared pixels) counts as near the border.
		if(res < Math.pow(halfWidth, 2)){
			return 0;//点击图形内
		}else if(res < Math.pow(bianLength, 2) + 50){
			return 1;
		}else{
			return -1;//非点击范围
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Commit the shape drawn during the gesture so the next gesture starts from it.
				centerX = tempX;
				centerY = tempY+bianLength;
				starX = tempX;
				starY = tempY;
				srcBianLength = bianLength;
				isBig = false;
				break;
			case MotionEvent.ACTION_MOVE:
				//拖动偏移
				deltaX = (int)(event.getX() - downX);
				// Offsets are measured from the press point, not from the previous move, and are
				// added to the committed values on every move.
				int deltaY = (int) (event.getY() - downY);
				
				//点在六边形区域内拖动或在边框附近放大
				if(!isBig){
					// Only the press point decides between moving and resizing; a press outside
					// the border zone leaves the live values unchanged.
					int res = isInSixShape(downX, downY);
					if(res == 0){
						tempX = starX + deltaX;
						tempY = starY + deltaY;
					}else if(res == 1){
						isBig = true;
						// Keeps the side at least 1 px; with srcBianLength 200, a drag of -250 is
						// cut to -199.
						if(srcBianLength + deltaX < 1)
							deltaX = 1 - srcBianLength;
						// The top vertex shifts right by deltaX*cos30 and up by deltaX*sin30,
						// which holds the upper-left vertex fixed while the side grows by deltaX;
						// dragging right by 40 from side 200 moves the top vertex about (+34.6,
						// -20) and gives side 240.
						tempX = (int) (starX + deltaX*(Math.cos(radian30)));
						tempY = (int) (starY - deltaX*(Math.sin(radian30)));
						bianLength = srcBianLength + deltaX; 
						offsetY = (float) (bianLength*Math.sin(radian30));
						halfWidth = (float) (bianLength*Math.cos(radian30));
					}
					
				}else{
					//已处于放大状态，继续放大
					isBig = true;
					if(srcBianLength + deltaX < 1)
						deltaX = 1 - srcBianLength;
					tempX = (int) (starX + deltaX*(Math.cos(radian30)));
					tempY = (int) (starY - deltaX*(Math.sin(radian30)));
					bianLength = srcBianLength + deltaX; 
					offsetY = (float) (bianLength*Math.sin(radian30));
					halfWidth = (float) (bianLength*Math.cos(radian30));
				}
				
				//临界判断 
				if(!isBig){
					//移动越界设置边界
					if((tempX - deltaW - halfWidth) < 0)
						tempX = (int) (deltaW + halfWidth);
					// Move clamp: the horizontal extent, halfWidth either side of tempX, stays
					// within deltaW and imgContentW - deltaW, and the full height 2*bianLength
					// stays within deltaH and imgContentH - deltaH.
					if(tempX + halfWidth + deltaW > imgContentW)
						tempX = (int) (imgContentW - halfWidth - deltaW);
					if(tempY - deltaH < 0)
						tempY = (int)(deltaH);
					if(tempY + bianLength*2 + deltaH > imgContentH){
						tempY = (int) (imgContentH - deltaH - bianLength*2);
					}
				}else {
					//放大越界设置为最大放大尺寸（指定坐标上范围）
					if((tempX - deltaW - halfWidth) < 0)
						tempX = (int) (deltaW + halfWidth);
					if(tempX + halfWidth + deltaW > imgContentW){
						// When a resize reaches the right limit, the shape is rebuilt from the
						// fixed upper-left vertex so its full width 2*halfWidth just reaches
						// imgContentW - deltaW; offsetY and bianLength are then derived from that
						// width through tan30, which keeps the hexagon regular.
						int srcPointX = (int) (starX-(srcBianLength*Math.cos(radian30)));
						int srcPointY = (int) (starY+(srcBianLength*Math.sin(radian30)));
						//宽度
						halfWidth = (imgContentW - deltaW - srcPointX)/2;
						offsetY = (float) (halfWidth * Math.tan(radian30));
						tempX = (int) (srcPointX + halfWidth);
						tempY = (int)(srcPointY - offsetY);
						bianLength = (int) (offsetY * 2);
					}
					// The vertical clamp only shifts tempY, so a resize that overflows the bottom
					// keeps its size and moves up.
					if(tempY - deltaH < 0)
						tempY = (int)(deltaH);
					if(tempY + bianLength*2 + deltaH > imgContentH){
						tempY = (int) (imgContentH - deltaH - bianLength*2);
					}
				}
				
				invalidate();
				break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events reach this view.
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first frame uses the committed vertex; later frames use the live one, which starts
		// equal to it.
		if(isFirst){
			//初始时位置
			drawSixShape(canvas, starX, starY);
			isFirst = false;
		}else{
			//中间拖动后位置
			drawSixShape(canvas, tempX, tempY);
		}
	}

	/**
	 * Traces the outline clockwise from the top vertex using the current side, halfWidth and
	 * offsetY; the parameters shadow the fields.
	 */
	void drawSixShape(Canvas canvas,int starX,int starY){
		Paint paint = new Paint(); 
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);  
		paint.setStyle(Paint.Style.STROKE);

		Path path = new Path();
		//starX,startY正六边形顶点
		path.moveTo(starX, starY);
		//第二点
		path.lineTo(starX + halfWidth, starY + offsetY);
		//第三点
		path.lineTo(starX + halfWidth, starY + offsetY + bianLength);
		//第四点
		path.lineTo(starX, bianLength*2 + starY);
		//第五点
		path.lineTo(starX - halfWidth, starY + offsetY + bianLength);
		//第六点
		path.lineTo(starX - halfWidth, starY + offsetY);
		//第一点
		path.lineTo(starX, starY);
		//闭合
		path.close();
		//根据path画图
		canvas.drawPath(path, paint);
	}
	Bitmap getSixShapeBitmap(int starX,int starY){
		// Mask sized to the hexagon's bounding box, 2*halfWidth by 2*bianLength; with side 200
		// that is 346 x 400.
		Bitmap sixBitmap = Bitmap.createBitmap((int)(2*halfWidth), bianLength*2, Config.ARGB_8888);
		// Alpha 0 on every pixel makes the mask fully transparent, and the copy makes it mutable
		// so a Canvas can draw on it.
		sixBitmap = getTransparentBitmap(sixBitmap, 0);
		sixBitmap = sixBitmap.copy(Config.ARGB_8888, true);
		
		Canvas canvas = new Canvas(sixBitmap);   
		Paint paint = new Paint(); 
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3);  
		// The filled black hexagon's opaque pixels mark where getHexagonBitmap keeps image pixels.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		Path path = new Path();
		//starX,startY正六边形顶点
		path.moveTo(starX, starY);
		//第二点
		path.lineTo(starX + halfWidth, starY + offsetY);
		//第三点
		path.lineTo(starX + halfWidth, starY + offsetY + bianLength);
		//第四点
		path.lineTo(starX, bianLength*2 + starY);
		//第五点
		path.lineTo(starX - halfWidth, starY + offsetY + bianLength);
		//第六点
		path.lineTo(starX - halfWidth, starY + offsetY);
		//第一点
		path.lineTo(starX, starY);
		//闭合
		path.close();
		//根据path画图
		canvas.drawPath(path, paint);
		return sixBitmap;
	}
	
	/***
	 * 设置图片透明度
	 * @param sourceImg 原bitmap位图
	 * @param number 透明度百分比 
	 * @return 处理后的bitmap
	 */
	public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
	int[] argb =new int[sourceImg.getWidth()*sourceImg.getHeight()];
	sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
	// Converts a percentage to an alpha from 0 to 255 (50 gives 127); each pixel keeps its RGB and
	// takes this alpha.
	number=number*255/100;
	for(int i=0;i<argb.length;i++){
		argb[i] =(number<<24)|(argb[i]&0x00FFFFFF);// 修改alpha值
	}
	 sourceImg =Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Config.ARGB_8888);
	return sourceImg;
	}
	
	/**
	 * Uses the committed starX/starY, so it matches the drawn shape only after the last ACTION_UP.
	 */
	public Bitmap getBitmap(){
		//偏移有间隔调正
		int x = (int)((starX-halfWidth-deltaW)*scaleSize);
		if(x<0)
			x=0;
		int y = (int)((starY-deltaH)*scaleSize);
		if(y<0)
			y=0;
		Bitmap bitmapRec = Bitmap.createBitmap(bitmap, x, y,
				(int)(2*halfWidth*scaleSize), (int)(bianLength*2*scaleSize),null,true);
		//设置六边形无边
		Bitmap sixBitmap = getSixShapeBitmap((int)(halfWidth), 0);
		// Scales the crop back to view size, one pixel larger per side to absorb truncation, so it
		// covers the mask.
		bitmapRec = Bitmap.createScaledBitmap(bitmapRec,( (int)(bitmapRec.getWidth()/scaleSize)+1),((int)(bitmapRec.getHeight()/scaleSize)+1),true);
		bitmapRec = getHexagonBitmap(bitmapRec, sixBitmap);
		
		return bitmapRec;
	}
    
    /**
     * 获取六边形bitmap
     * @param bitmap 原图
     * @param bitmap2 六边形模板
     * @return 六边形bitmap
     */
	public static Bitmap getHexagonBitmap(Bitmap bitmap,Bitmap bitmap2) {  
    	// Returns null when either input is null.
    	if(bitmap==null||bitmap2==null)
    		return null;
        int width,height;  
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        
        int width2,height2;  
        width2 = bitmap2.getWidth();
        height2 = bitmap2.getHeight();
        
        // Works only on the region where both bitmaps overlap.
        if(width>width2)
        	width = width2;
        if(height>height2)
        	height = height2;
       
        int[] pixels = new int[width*height];
        int[] pixels2 = new int[width2*height2];
        
        
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap2.getPixels(pixels2, 0, width2, 0, 0, width2, height2);
        //模板不透明处取原图像素
        for(int i=0;i<width*height;i++){
        	// The shift is nonzero for any pixel with nonzero alpha, meaning inside the drawn
        	// hexagon; there the image pixel replaces the mask pixel, and elsewhere the
        	// transparent mask pixel stays.
        	int a = pixels2[i]>>24;
        	if(a!=0)
        		pixels2[i] = pixels[i];
        }
        
        bitmap2 = Bitmap.createBitmap(pixels2, width, height, Config.ARGB_8888);
        return bitmap2;  
    }  
}
