/*
 * Exercises the app's web screens against the stub API server that AppHost starts, with a user
 * signed in before each test. page() fetches a URL a second time over plain HTTP, so the tests can
 * check the markup the WebView was pointed at. The WebView shadow exposes the loaded URL, the
 * client and the script bridges. The tests cover the in-app browser with its js-call and
 * own-scheme links, the share bridge that feeds the share kit, and a level page whose comment bar
 * posts comments and replies. Shadows replace the share kit classes and keep the last value sent
 * for each field.
 */
package com.telrotro.korean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.ViewSwitcher;

import com.telrotro.korean.R;
import com.telrotro.korean.host.AppHost;
import com.telrotro.korean.host.ShadowScriptWebView;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.MicroBlogApi;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;
import com.telrotro.korean.ui.setting.SettingActivity;
import com.telrotro.korean.ui.share.ShareKitShadows;
import com.telrotro.korean.ui.star.StarSupportDetail;
import com.telrotro.korean.ui.webview.JavaScriptInterfaceShareJS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Rows;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.sharekit.smartkit.core", "com.tencent.mm.sdk.openapi"},
		shadows = {ShareKitShadows.ShadowQQ.class, ShareKitShadows.ShadowSinaWeibo.class,
				ShareKitShadows.ShadowWeChat.class, ShareKitShadows.ShadowIWXAPI.class, ShadowScriptWebView.class})
public class WebPagesJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppHost.signIn("minji@mofun.example", "minji1234");
	}

	// Opens Home on tab index 2, the personal page, and idles so the tab content loads. Clearing
	// the started activities drops whatever Home started on the way, so later checks see only what
	// the next click starts.
	private static Activity meTab() throws Exception {
		Activity home = AppHost.launch(HomeActivity.class, new Intent());
		AppHost.idle(1000);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppHost.idle(1000);
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes Scanner return the whole stream as one token; an empty body
			// would make next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void inAppBrowser() throws Exception {
		Activity home = meTab();
		home.findViewById(R.id.personal_home_setting).performClick();
		Activity settings = AppHost.follow(home);
		settings.findViewById(R.id.setting_normal_problem).performClick();
		WebViewActivity web = (WebViewActivity) AppHost.follow(settings);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		String url = shadowOf(view).getLastLoadedUrl();
		Uri loaded = Uri.parse(url);
		// The browser appends the session token, the user id and a version that starts with
		// android_; id 3 is the user signed in by setUp.
		assertEquals(Personalization.get().getUserAuthInfo().getToken(), loaded.getQueryParameter("token"));
		assertEquals("3", loaded.getQueryParameter("user_id"));
		assertTrue(loaded.getQueryParameter("v").startsWith("android_"));
		assertTrue(page(url).contains("<title>자주 묻는 질문</title>"));

		WebViewClient client = shadowOf(view).getWebViewClient();
		shadowOf(web).clearNextStartedActivities();
		// A js-call link carrying JSON is taken by the app, so the method returns true, and its
		// star action opens StarSupportDetail with star_id 2.
		assertTrue(client.shouldOverrideUrlLoading(view, "js-call:{\"action\":\"star\",\"data\":{\"star_id\":2}}"));
		Intent star = shadowOf(web).getNextStartedActivity();
		assertEquals(StarSupportDetail.class.getName(), star.getComponent().getClassName());
		assertEquals(2, star.getIntExtra(StarSupportDetail.STAR_ID, 0));
		// A js-call followed by a plain URL opens that URL in a new browser screen, passed through
		// KEY_URL.
		client.shouldOverrideUrlLoading(view, "js-call:" + AppHost.start().baseUrl() + "docs/about");
		assertEquals(AppHost.start().baseUrl() + "docs/about", shadowOf(web).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));

		// a link of the app's own scheme opens the page on the API host
		Activity linked = AppHost.launch(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowwebviewkorean://docs/about")));
		WebViewActivity about = (WebViewActivity) AppHost.follow(linked);
		assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(AppHost.start().baseUrl() + "docs/about?token="));

		// a page of another site, such as an ad's, gets neither the share bridge nor js-calls
		WebViewActivity ad = AppHost.launch(WebViewActivity.class, new Intent().putExtra(WebViewActivity.KEY_URL, "http://ads.example/landing"));
		WebView adView = (WebView) ad.findViewById(R.id.web_view);
		assertNull(shadowOf(adView).getJavascriptInterface("share"));
		assertFalse(shadowOf(adView).getWebViewClient().shouldOverrideUrlLoading(adView, "js-call:{\"action\":\"star\",\"data\":{\"star_id\":2}}"));
		// Nothing was started, so the refused js-call did not reach the star action.
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void aPageSharesWhatItCarries() throws Exception {
		// share=1 asks for the page that carries share data, and msg_id 701 names the dub being
		// shared.
		String url = AppHost.start().baseUrl() + "share/show?share=1&msg_id=701";
		WebViewActivity web = AppHost.launch(WebViewActivity.class, new Intent().putExtra(WebViewActivity.KEY_URL, url).putExtra(WebViewActivity.KEY_TITLE, "공유"));
		AppHost.idle(500);
		web.findViewById(R.id.share_view).performClick();
		// what the page's script hands to window.share
		String html = page(url);
		String[] info = new String[7];
		String[] ids = {"app_title", "app_desc", "app_desc_weibo", "app_link", "app_share_type", "app_img_url", "app_big_img_url"};
		for (int i = 0; i < 7; i++) {
			// Each field sits in an element with id='name' and either a data or a src attribute;
			// group 2 is the quoted value, and the assertion fails if any of the seven is missing.
			Matcher m = Pattern.compile("id='" + ids[i] + "' (data|src)='([^']*)'").matcher(html);
			assertTrue(m.find());
			info[i] = m.group(2);
		}
		JavaScriptInterfaceShareJS share = (JavaScriptInterfaceShareJS) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("share");
		// getInfo takes the seven values in the order of ids, as the page's script passes them to
		// the bridge named share.
		share.getInfo(info[0], info[1], info[2], info[3], info[4], info[5], info[6]);
		AppHost.idle(500);
		// Choosing QQ hands the page's title and link to the share kit shadow, which keeps the
		// last value of each field.
		web.findViewById(R.id.share_qq_wrapper).performClick();
		AppHost.idle(500);
		assertEquals("첫 더빙이에요! 어때요?", ShareKitShadows.last("title"));
		assertEquals(info[3], ShareKitShadows.last("target_url"));
	}

	@Test
	public void levelPageWithItsCommentBar() throws Exception {
		Activity home = meTab();
		home.findViewById(R.id.lv_wrapper).performClick();
		MofunWebAllInOne level = (MofunWebAllInOne) AppHost.follow(home);
		WebView view = (WebView) level.findViewById(R.id.webView);
		String url = shadowOf(view).getLastLoadedUrl();
		// The level page URL names the signed-in user through level_user_id.
		assertEquals("3", Uri.parse(url).getQueryParameter("level_user_id"));
		String html = page(url);
		assertTrue(html.contains("민지 Lv.3"));

		// a link to a dub's page, as a level page may carry
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				AppHost.start().baseUrl() + "share/show?mdl=mofunshow_detail&msg_id=701&course_id=11&section_id=1101&mofunshow_user_id=3");
		// Loading the dub link shows the comment bar; a visibility of 0 equals View.VISIBLE, and
		// send_comment switches the bar to its second child, where mi_edit and mi_send live.
		ViewSwitcher bar = (ViewSwitcher) level.findViewById(R.id.comment_bar_wrapper);
		assertEquals(0, bar.getVisibility());
		level.findViewById(R.id.send_comment).performClick();
		assertEquals(1, bar.getDisplayedChild());
		((EditText) level.findViewById(R.id.mi_edit)).setText("레벨 올리기 어렵네요");
		level.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
		assertEquals(level.getString(R.string.mofunshow_cmt_success), ShadowToast.getTextOfLatestToast());
		// On success the app shows a toast and also puts the new comment into the page by loading
		// a javascript: URL that calls mofunshowDetail.insertComment.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:mofunshowDetail.insertComment("));
		// AppHost.await blocks until the comments API answers, and the stored list must then hold
		// the new text.
		assertTrue(AppHost.await(MicroBlogApi.getMicroBlogComments(701, 20, 0)).stream().anyMatch(c -> c.getContent().equals("레벨 올리기 어렵네요")));

		// a reply link on the page answers a comment, the reply hint before the text
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "reply:target_id=901&target_type=2&user_name=%EA%B9%80%EC%84%A0%EC%83%9D");
		String reply = level.getString(R.string.widget_reply_to, "김선생") + "고맙습니다";
		((EditText) level.findViewById(R.id.mi_edit)).setText("고맙습니다");
		level.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
		assertTrue(AppHost.await(MicroBlogApi.getMicroBlogComments(701, 20, 0)).stream().anyMatch(c -> c.getContent().equals(reply)));

		// the comment button after that comments on the dub again, not on the answered comment
		level.findViewById(R.id.send_comment).performClick();
		((EditText) level.findViewById(R.id.mi_edit)).setText("또 봐요");
		level.findViewById(R.id.mi_send).performClick();
		AppHost.idle(1500);
		// Rows.of reads the stub server's comments table directly; target_type 1 marks a comment
		// on the dub, while the reply link above used target_type 2.
		assertTrue(Rows.of(AppHost.start(), "comments").stream().anyMatch(c -> c.get("content").getAsString().endsWith("또 봐요") && c.get("target_type").getAsInt() == 1));
	}
}
