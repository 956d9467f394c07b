// Part of the local server stand-in (see LocalServer): uploads (base64 in JSON, checked against verifystr) kept in memory
// and served back from the file host, faces at the address the app builds (URLs.buildFaceUrl); the circle helper's icon.
package localserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class FileApi {

	/** source values: 11 the user's face, 5 a circle's logo (with gid), 1 a photo of the user's card for authentication. */
	static final int FACE = 11, CIRCLE_LOGO = 5, CARD_AUTH = 1;

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("uploadimg", FileApi::upload);
		r.put("uploadfile", FileApi::upload);
		r.put("file/img", FileApi::image);
		r.put("file/face", FileApi::face);
		// the circle helper's icon in the message list, a server image: a plain placeholder
		r.put("block/gc_qz_new.png", q -> placeholder(0xFF1E88E5));
	}

	/** A one-colour 96x96 PNG. */
	private static byte[] placeholder(int argb) throws java.io.IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				img.setRGB(x, y, argb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String fileHost(Req q) {
		return q.host.contains("staging") ? "http://file.staging-host.example/" : "http://file.media-host.example/";
	}

	private static Object upload(Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		String data = q.str("data");
		if (data.isEmpty() || !AccountApi.md5(data).equals(q.str("verifystr"))) {
			throw new Fail(-7001, "文件校验失败，请重新上传");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new Fail(-7002, "文件格式不正确");
		}
		String id = Store.newId();
		Store.files.put(id, bytes);
		String url = fileHost(q) + "img/" + id + ".jpg";
		int source = q.num("source", 0);
		if (source == FACE) {
			me.addProperty("faceimg", id);
			url = fileHost(q) + "face/" + uid + "/face.jpg";
		} else if (source == CIRCLE_LOGO && q.has("gid")) {
			JsonObject g = CircleApi.circle(q);
			if (!CircleApi.manages(g, uid)) {
				throw new Fail(-6104, "只有圈主和管理员可以修改");
			}
			g.addProperty("logo", url);
		} else if (source == CARD_AUTH) {
			// the photo is checked against the card's name, so a card without one can't be authenticated
			if (Json.s(me, "name").isEmpty()) {
				throw new Fail(-7003, "请先填写名片上的姓名");
			}
			// kept pending review; this source is answered with its imgurl alone
			me.addProperty("cardauthimg", url);
			me.addProperty("cardauthstatus", "pending");
			return Json.obj("imgurl", url);
		}
		return Json.ok("file_url", url);
	}

	/** GET img/<id>.jpg */
	private static Object image(Req q) {
		String name = q.action.substring(q.action.lastIndexOf('/') + 1);
		return Store.files.get(name.replace(".jpg", ""));
	}

	/** GET face/<uid>/[size/]face.jpg: the user's last uploaded face, at any size. */
	private static Object face(Req q) {
		String[] parts = q.action.split("/");
		JsonObject u = parts.length > 2 ? Store.user(parts[2]) : null;
		return u == null ? null : Store.files.get(Json.s(u, "faceimg"));
	}
}
