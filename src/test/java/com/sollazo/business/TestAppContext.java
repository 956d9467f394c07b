package com.sollazo.business;

import com.sollazo.business.component.MessageEComService;
import com.sollazo.business.db.afinal.helper.ChatHelper;
import com.sollazo.business.db.afinal.helper.DemaiDB4Helper;
import com.sollazo.business.db.afinal.helper.FriendshipHelper;
import com.sollazo.business.db.afinal.helper.SystemMessageHelper;
import com.sollazo.business.message.MessageConnection;
import com.sollazo.business.message.MessageReceiverCallback;
import com.sollazo.business.share.WXShareHelper;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.galmeza.GalmeZaClient;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests. Robolectric creates a new Application, with new files, for every test in the
 * same JVM, while process-wide singletons keep the first test's: forget them before the app's onCreate.
 */
public class TestAppContext extends AppContext {

	@Override
	public void onCreate() {
		forget(Picasso.class, "singleton");
		forget(AppConfig.class, "appConfig");
		forget(ChatHelper.class, "instance");
		forget(SystemMessageHelper.class, "instance");
		forget(FriendshipHelper.class, "instance");
		forget(DemaiDB4Helper.class, "instance");
		forget(EventBus.class, "defaultInstance");
		forget(WXShareHelper.class, "api");
		GalmeZaClient.getInstance().stopComet();
		forget(GalmeZaClient.class, "instance");
		forget(GalmeZaClient.class, "subThread");
		forget(MessageConnection.class, "instance");
		forget(MessageReceiverCallback.class, "instance");
		forget(MessageEComService.class, "sInstanceWithDbs");
		super.onCreate();
	}

	private static void forget(Class<?> owner, String field) {
		try {
			Field singleton = owner.getDeclaredField(field);
			singleton.setAccessible(true);
			singleton.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
