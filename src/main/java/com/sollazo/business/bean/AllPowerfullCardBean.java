package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Data model for a card-style chat message with a head, an optional top-level link and an ordered
 * body of typed blocks. toString delegates to StringUtils.objectToString for the whole object.
 */
public class AllPowerfullCardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * chatType : linkMessage
     * head : {"title":"欢迎大家给我点赞送我一脸花花","desc":{"value":"得1颗心","color":"#33cccc"},"link":...}
     * body : [{"type":"text","content":"我要秀一秀我的8张照片"},{"type":"pic","title":"面子也是面子","icon":...,"link":...},{"type":"vt","title":"8个人面试过我","content":"我的动态内容可以是这样的，哈哈哈","icon":...},{"type":"line","content":""}]
     */

    public String chatType;
    public HeadBean head;
    public String link;
    public List<BodyBean> body;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

	/**
	 * Each body block uses the fields its type needs, as in the sample above: text uses content,
	 * pic uses title, icon and link, vt uses title, content and icon, and line carries an empty
	 * content. Like the other inner classes here it is non-static, so creating one requires an
	 * enclosing AllPowerfullCardBean.
	 */
	public class BodyBean implements Serializable {
	    private static final long serialVersionUID = 1L;
	    /**
	     * type : text
	     * content : 我要秀一秀我的8张照片
	     */

	    public String type;
	    public String content;

	    /**
	     * title : 面子也是面子
	     */

	    public String title;
	    public String icon;
	    public String link;
	}

	public class HeadBean implements Serializable {
	    private static final long serialVersionUID = 1L;
	    /**
	     * title : 欢迎大家给我点赞送我一脸花花
	     * desc : {"value":"得1颗心","color":"#33cccc"}
	     */

	    public String title;
	    public HeadBeanDesc desc;
	    public String link;
	}

	public class HeadBeanDesc implements Serializable {
	    private static final long serialVersionUID = 1L;
	    /**
	     * value : 得1颗心
	     * color : #33cccc
	     */

	    public String value;
	    public String color;
	}

	/**
	 * Declares no fields; the sample above expresses a line block as a BodyBean instead.
	 */
	public class LineBean implements Serializable {
	    private static final long serialVersionUID = 1L;
	}
}
