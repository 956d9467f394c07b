/*
 * Receives text or image shares from other apps and forwards a shared link as a card to a contact
 * or circle. The shared text is parsed into a CardInfo, and a contact picker is opened, tagged
 * with this activity's hashCode. When a ChoseGroupEvent carrying that same hashCode arrives on the
 * main thread, the layout is shown and filled from the card. A background jsoup fetch then adds
 * the page title, a digest and an image, and posts the result back through the handler. Send
 * builds a ShareBean for the chosen circle or friend; logged-out users are redirected to the
 * splash screen with share_type "msg".
 */
package com.sollazo.business.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.SearchFriends.SearchBanner;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder.CardInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.EngineStartSplashActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.PatternUtil;
import com.sollazo.business.utils.StringUtils;

import de.greenrobot.event.EventBus;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;

/**
 *	消息分享，
 *	取消就不发给联系人了
 */
public class ShareMsgActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private EditText messageEdit;
	private FrescoImageView imageView;
	private TextView urlView;
	private TextView cancelButton;
	private TextView sendButton;
	private RelativeLayout container;
	private FeedListLinkHolder.CardInfo cardInfo;
	private ChoseGroupEvent choseEvent;
	
	/**
	 * This Handler is created on the UI thread when the activity is constructed, so handleMessage
	 * updates views on that thread with the card sent from fetchLinkInfo.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			FeedListLinkHolder.CardInfo info = (FeedListLinkHolder.CardInfo) msg.obj;
			showCard(info);
		};
	};
	
	
	/**
	 * This needs the views from findViews, so it may run only after onEventMainThread has inflated
	 * the layout.
	 */
	private void showCard(CardInfo info) {
		titleView.setText(info.title);
		String content = info.digest;
		if (content == null || content.isEmpty()) {
			content = info.url;
		}
		urlView.setText(info.url);
		FrescoImageHelper.getAvatar(info.img, imageView);
	}

	/**
	 * The page is downloaded and parsed on a new thread, and the fetched values are written into
	 * the same CardInfo object that the cardInfo field holds. Because of that, Send later uses
	 * them.
	 */
	private void fetchLinkInfo(final CardInfo info) {
		new Thread() {
			public void run() {
				try {
					Document doc = Jsoup.connect(info.url).get();
					if (doc != null) {
						info.title = doc.title();
						Elements body_selects = doc.getElementsByTag("body");
						if (body_selects != null && body_selects.size() > 0) {
							Element body = body_selects.first();
							Elements paragraphs = body.getElementsByTag("p");
							for (Element p : paragraphs) {
								String text = p.text();
								// The digest is the first paragraph longer than 20 characters: a
								// 21-character paragraph qualifies, a 20-character one does not.
								if (text != null && text.length() > 20) {
									info.digest = text;
									break;
								}
							}
							Elements imgs = body.select("img[src]");
							if (imgs != null && imgs.size() > 0) {
								// attr("src") returns the attribute as written in the page, which
								// may be a relative path.
								info.img = imgs.first().attr("src");
							}
						}
						
						Message msg = new Message();
						msg.obj = info;
						handler.sendMessage(msg);
						
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void readIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		String text = intent.getDataString();
		System.out.println(action + "   type==" + type + "  " + text);
		
		
		// Plain-text and image SEND shares, and image SEND_MULTIPLE shares, reach
		// handleShareIntent; every other action or type closes the activity. An image share
		// without EXTRA_TEXT is then closed in handleShareIntent.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleShareIntent(intent);
			} else if (type.startsWith("image/")) {
				handleShareIntent(intent);
			} else {
				finish();
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
			    handleShareIntent(intent);
			} else {
				finish();
			}
		} else {
		    finish();
		}
	}

	@Override
	protected void initData() {
	}

	void handleShareIntent(Intent intent) {
		String link = intent.getStringExtra(Intent.EXTRA_TEXT);
		String title = intent.getStringExtra(Intent.EXTRA_TITLE);
		System.out.println(link + "  title=" + title);
		if (link != null) {
			cardInfo = PatternUtil.parseCardInfo(link);
			if (cardInfo != null) {
				// A login uid that is missing, non-numeric or not positive ends the share. This
				// check runs before the isLogin check.
				if (StringUtils.toInt(AppContext.getInstance().getLoginInfo().getUid(), 0) <= 0) {
					MainActivity.pendingIntent = null;
					finish();
					return;
				}
				if (AppContext.getInstance().isLogin()) {
					// hashCode() travels with the picker request so that onEventMainThread can
					// accept only the event meant for this instance.
					ChatController.getInstance().openContactPicker(this,
							hashCode());
					MainActivity.pendingIntent = null;
				} else {
					if (getIntent() != null) {
						// The original share intent is reused and retargeted to the splash screen,
						// and it is kept in pendingIntent with share_type "msg".
						Intent newIntent = getIntent();
						newIntent.setClass(this,
								EngineStartSplashActivity.class);
						newIntent.putExtra("share_type", "msg");
						MainActivity.pendingIntent = newIntent;
						startActivity(newIntent);
						finish();
					} else {
						MainActivity.pendingIntent = null;
						finish();
					}
				}

			} else {
				MainActivity.pendingIntent = null;
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	public void findViews() {
		messageEdit = (EditText) findViewById(R.id.sms_share_message);
		container = (RelativeLayout) findViewById(R.id.sms_share_container);
		titleView = (TextView) findViewById(R.id.super_card_title);
		imageView = (FrescoImageView) findViewById(R.id.sms_share_img);
		urlView = (TextView) findViewById(R.id.bottom_text);
		cancelButton = (TextView) findViewById(R.id.sms_share_cancel);
		sendButton = (TextView) findViewById(R.id.sms_share_send);

		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_share_cancel:
			finish();
			break;
		// Without a chosen target, Send only closes the activity. Otherwise the typed message
		// replaces the card title when it is not empty, and the image, digest and link fill the
		// banner.
		case R.id.sms_share_send:
			if (choseEvent != null) {
				ShareBean shareBean = new ShareBean();
				SearchBanner searchBanner = new SearchBanner();
				String text = messageEdit.getText().toString();
				searchBanner.title = StringUtils.isEmpty(text) ? cardInfo.title
						: text;
				searchBanner.url = cardInfo.img;
				searchBanner.content = cardInfo.digest;
				searchBanner.value = cardInfo.url;
				shareBean.banner = searchBanner;
				// A chosen circle takes precedence over a friend. Clearing choseEvent afterwards
				// ensures a selection is sent at most once.
				if (choseEvent.circle != null) {
					ShareController.getInstance().shareOutsideToCircle(this,
							choseEvent.circle, shareBean);
				} else if (choseEvent.friend != null) {
					ShareController.getInstance().shareOutsideToFriend(this,
							choseEvent.friend, shareBean);
				}
				choseEvent = null;
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is read before the activity registers with EventBus. The picker's result
		// arrives later as an event, and onDestroy unregisters.
		readIntent();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is required so that readIntent's getIntent() sees the new share instead of the
		// old one.
		setIntent(intent);
		readIntent();
	} 
	
	public void onEventMainThread(ChoseGroupEvent event) {
		// Events from other senders are ignored. The layout is inflated only here, which means the
		// views stay null until a matching event arrives.
		if (hashCode() == event.senderHashCode) {
			setContentView(R.layout.activity_share_msg);
			findViews();
			showCard(cardInfo);
			MainActivity.pendingIntent = null;
			fetchLinkInfo(cardInfo);
			choseEvent = event;
		}
	};
}
