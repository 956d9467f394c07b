package com.sollazo.business.share;

import android.app.Activity;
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
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.main.EngineStartSplashActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.PatternUtil;
import com.sollazo.business.utils.StringUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShareWebActivity extends Activity implements View.OnClickListener {
    private View layoutView;
    private FrescoImageView imageView;
    private TextView titleView;
    private TextView urlView;
    private TextView cancelView;
    private TextView sendView;
    private EditText editText;
    private RelativeLayout container;
    /**
     * Card parsed from the shared text. The fetch thread fills in its fields in place, so after
     * the fetch it carries the page title, digest and image. Send sets it back to null, and while
     * it is null Send does nothing but close.
     */
    private FeedListLinkHolder.CardInfo cardInfo;

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler uses
     * the main looper and bindCardInfo runs there rather than on the fetch thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FeedListLinkHolder.CardInfo card = (FeedListLinkHolder.CardInfo) msg.obj;
            bindCardInfo(card);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set here; the layout exists only if handleShareIntent reaches the
        // logged-in branch, and every other path finishes.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launching intent, and handleIntent
        // would handle the old share again.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String dataString = intent.getDataString();
        System.out.println(action + "   type==" + type + "  " + dataString);
        // Text and image shares go to the same handler. ACTION_SEND_MULTIPLE is accepted only for
        // image types; another type closes the activity.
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

    // Loads the shared page in the background and fills in its title, digest and image.
    private void fetchPageDetails(final FeedListLinkHolder.CardInfo info) {
        // The page load runs on its own thread because Android forbids network access on the main
        // thread.
        new Thread() {
            public void run() {
                Document doc = null;
                try {
                    // Jsoup throws IOException on connection or HTTP errors; it is caught below,
                    // no message is posted, and the card keeps the values it was parsed with.
                    doc = Jsoup.connect(info.url).get();
                    if (doc != null) {
                        info.title = doc.title();
                        Elements body = doc.getElementsByTag("body");
                        if (body != null && body.size() > 0) {
                            Element mainContainer = body.first();
                            Elements paragraphs = mainContainer.getElementsByTag("p");
                            // The digest is the first paragraph whose text is longer than 20
                            // characters. A page with no such paragraph keeps its previous digest.
                            for (Element p : paragraphs) {
                                String str = p.text();
                                if (str != null && str.length() > 20) {
                                    info.digest = str;
                                    break;
                                }
                            }
                            Elements imgs = mainContainer.select("img[src]");
                            if (imgs != null && imgs.size() > 0) {
                                for (int i = 0; i < imgs.size(); i++) {
                                    Element e = imgs.get(i);
                                    String src = e.attr("src");
                                    if (!StringUtils.isEmpty(src)) {
                                        info.img = src;
                                        break;
                                    }
                                }
                            }

                            // This pass runs after the src pass, so any non-empty data-src wins; a
                            // body with <img src="a"> then <img data-src="b"> ends with img = "b".
                            imgs = mainContainer.select("img[data-src]");
                            if (imgs != null && imgs.size() > 0) {
                                for (int i = 0; i < imgs.size(); i++) {
                                    Element e = imgs.get(i);
                                    String src = e.attr("data-src");
                                    if (!StringUtils.isEmpty(src)) {
                                        info.img = src;
                                        break;
                                    }
                                }
                            }
                        }
                        // Posted whenever a document was loaded, even with no body, so at least
                        // the page title reaches the views.
                        Message msg = new Message();
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Must run after setContentView(R.layout.activity_share_web), because bindCardInfo and onClick
     * use these fields.
     */
    public void initViews() {
        this.editText = (EditText) findViewById(R.id.share_edit);
        this.container = (RelativeLayout) findViewById(R.id.share_container);
        this.titleView = (TextView) findViewById(R.id.title);
        this.layoutView = findViewById(R.id.share_circle_name);
        this.imageView = (FrescoImageView) findViewById(R.id.share_iv);
        this.urlView = (TextView) findViewById(R.id.url);
        this.cancelView = (TextView) findViewById(R.id.cancel);
        this.sendView = (TextView) findViewById(R.id.send);
        this.sendView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
    }

    /**
     * For image shares this still reads EXTRA_TEXT, and a null text finishes the activity without
     * touching MainActivity.pendingIntent. A non-null text that gives no card, or a uid that does
     * not parse to a number above 0, clears the pending intent and finishes.
     */
    void handleShareIntent(Intent intent) {
        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        System.out.println(content + "  title=" + title);
        if (content != null) {
            FeedListLinkHolder.CardInfo info = PatternUtil.parseCardInfo(content);
            this.cardInfo = info;
            if(info != null) {
                if (StringUtils.toInt(AppContext.getInstance().getLoginInfo().getUid(), 0) > 0) {
                    if (AppContext.getInstance().isLogin()) {
                        // Only this branch builds the views. The card is bound twice: first with
                        // the parsed values, then again when the fetch posts its result.
                        setContentView(R.layout.activity_share_web);
                        initViews();
                        bindCardInfo(cardInfo);
                        MainActivity.pendingIntent = null;
                        fetchPageDetails(info);
                    } else {
                        // Hand the share over to the splash screen and keep it pending for the main screen
                        Intent mainIntet = getIntent();
                        if(mainIntet != null) {
                            // setClass retargets the same intent object, so the splash screen gets
                            // the original action, type and shared text, plus the "share_type"
                            // extra.
                            mainIntet.setClass(this, EngineStartSplashActivity.class);
                            mainIntet.putExtra("share_type", "dynamic");
                            MainActivity.pendingIntent = mainIntet;
                            this.startActivity(mainIntet);
                            this.finish();
                        } else {
                            MainActivity.pendingIntent = null;
                            this.finish();
                        }
                    }
                } else {
                    MainActivity.pendingIntent = null;
                    finish();
                }
            } else {
                MainActivity.pendingIntent = null;
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Must run after initViews. The image is loaded with FrescoImageHelper.getAvatar from
     * info.img.
     */
    private void bindCardInfo(FeedListLinkHolder.CardInfo info) {
        titleView.setText(info.title);
        String digest = info.digest;
        if (digest == null || digest.isEmpty()) {
            digest = info.url;
        }
        urlView.setText(info.url);
        FrescoImageHelper.getAvatar(info.img, imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.finish();
                break;
            case R.id.send:
                // The upload request is type 20 with the edited text as "title" and the card as
                // "data". Clearing cardInfo means a second click before the activity closes starts
                // no second upload.
                if (cardInfo != null) {
                    String text = editText.getText().toString();
                    Intent intent = new Intent(this, PhotoUploadService.class);
                    intent.putExtra("type", 20);
                    intent.putExtra("title", text);
                    intent.putExtra("data", cardInfo);
                    this.startService(intent);
                    cardInfo = null;
                }
                this.finish();
                break;
        }
    }
}
