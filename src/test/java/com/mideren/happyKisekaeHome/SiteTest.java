/*
 * Runs the theme site screens against the local theme and auth servers, through Robolectric
 * shadows of the WebView. web finds the page view, and api fetches the object a page calls as
 * KisekaeApi. followLink asks the WebViewClient whether it keeps a link, and errorMessage reads
 * the newest dialog. Screens are chained with next and handBack so results travel up the stack as
 * on a device. The same checks cover HttpAuth's billing check, the debug menu and the FAQ screen.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.Net.HttpAuth;
import com.mideren.happyKisekaeHome.view.BrowseQA;
import com.mideren.happyKisekaeHome.view.BrowseThemeSite;
import com.mideren.happyKisekaeHome.view.MainMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.AuthServer;
import stubs.ThemeServer;

/** The new-theme badge, the theme site, the billing check, the debug menu and the FAQ page. */
public class SiteTest extends AppTest {
	/**
	 * Runs one billing check so HttpAuth has a member id, then has the auth server record that id
	 * as paid. The id is returned for the URL checks.
	 */
	private String paidMember() {
		HttpAuth.checkAuth(app);
		AuthServer.markPaid(HttpAuth.getUserId());
		return HttpAuth.getUserId();
	}

	private static WebView web(Activity activity) {
		// The WebView is taken as the first child of the content frame, so these screens must use
		// it as their whole content.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static BrowseThemeSite.ThemeSiteEventListener api(Activity site) {
		return (BrowseThemeSite.ThemeSiteEventListener) shadowOf(web(site)).getJavascriptInterface("KisekaeApi");
	}

	/** Runs a page's KisekaeApi call as the page does, on another thread than the UI's. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// Starting and joining another thread runs the call off the main looper, as bridge calls
		// from a page arrive. Work it posts back then runs in idle().
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		idle();
	}

	/** The browser page that a link in the site's WebView opens, or null where the view keeps it. */
	private static Uri followLink(Activity activity, String url) {
		WebView view = web(activity);
		// True from shouldOverrideUrlLoading means the screen handled the link by starting a
		// browser intent, whose data is the page opened; false means the WebView loads the link
		// itself.
		return view.getWebViewClient().shouldOverrideUrlLoading(view, url) ? shadowOf(activity).getNextStartedActivity().getData() : null;
	}

	private static String errorMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog is also an AlertDialog, so this makes sure the error, not a progress
		// dialog left open, is read.
		assertFalse(dialog instanceof ProgressDialog);
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	private static int badge(Activity menu) {
		// The badge state is read from one pixel, (5, 40), so the button's image must be a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.menu_download_theme)).getDrawable()).getBitmap().getPixel(5, 40);
	}

	@Test
	public void newThemeBadgeFollowsTheServer() throws Exception {
		assertEquals(0xFFFF6F00, badge(start(MainMenuView.class, new Intent())));
		try {
			// Pointing the server's theme folder at the cache directory changes what it reports,
			// and the pixel with it. The finally block puts back the stubs.themes folder for later
			// tests.
			ThemeServer.setThemesDir(app.getCacheDir());
			assertEquals(0xFF1565C0, badge(start(MainMenuView.class, new Intent())));
		} finally {
			ThemeServer.setThemesDir(new File(System.getProperty("stubs.themes")));
		}
	}

	@Test
	public void sitePagesCarryTheMemberIdOnlyWhenPaid() {
		Activity site = start(BrowseThemeSite.class, new Intent());
		assertEquals("https://theme-site.example/index.php?id=", web(site).getUrl());
		// Links within the theme site stay in the WebView; a link to another site goes to the
		// browser.
		assertNull(followLink(site, "https://theme-site.example/theme.php?no=3"));
		assertEquals(Uri.parse("https://shop.example/"), followLink(site, "https://shop.example/"));
		String member = paidMember();
		// The BROWSE_ACTION extra picks the start page: QA opens the FAQ page and TAIKAI its own
		// page. Each carries the paid member's id.
		site = start(BrowseThemeSite.class, new Intent().putExtra("BROWSE_ACTION", "QA"));
		assertEquals("https://theme-site.example/kisefaq.php?id=" + member, web(site).getUrl());
		site = start(BrowseThemeSite.class, new Intent().putExtra("BROWSE_ACTION", "TAIKAI"));
		assertEquals("https://theme-site.example/taikai.php?id=" + member, web(site).getUrl());
		// Back steps through the WebView history first. Once that history is used up, the next
		// press loads the index page with the member id, and the press after that finishes the
		// screen with RESULT_OK.
		shadowOf(web(site)).pushEntryToHistory("https://theme-site.example/taikai.php");
		shadowOf(web(site)).pushEntryToHistory("https://theme-site.example/theme.php?no=3");
		site.onBackPressed();
		assertEquals(1, shadowOf(web(site)).getGoBackInvocations());
		site.onBackPressed();
		assertEquals("https://theme-site.example/index.php?id=" + member, web(site).getUrl());
		site.onBackPressed();
		assertTrue(site.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(site).getResultCode());
	}

	@Test
	public void downloadThemeThenApplyItFromTheSite() throws Exception {
		paidMember();
		MainMenuView menu = start(MainMenuView.class, new Intent());
		click(menu, R.id.menu_download_theme);
		Activity site = next(menu);
		// Because AsyncTasks run inline, the whole download and install finishes inside this call.
		// Afterwards files/Theme/pink01 holds 33 files, the temporary download file is gone, and
		// the WebView has moved to the settings page.
		fromPage(() -> api(site).downloadTheme("pink01"));
		assertEquals(33, themeDir("pink01").list().length);
		assertEquals("https://theme-site.example/settei.php", web(site).getUrl());
		assertFalse(new File(app.getFilesDir(), "__downloadTemp").exists());
		api(site).goThemeSetting();
		// The selection grid holds two entries; the one at position 1 is pink01, as the last
		// assertion shows. Clicking it opens the confirmation screen.
		Activity select = next(site);
		GridView grid = (GridView) select.findViewById(R.id.select_theme_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		idle();
		Activity confirm = next(select);
		click(confirm, R.id.menu_setting_apply);
		// Results are handed back innermost first, so the apply travels from confirmation through
		// selection and site to the menu before the theme is checked.
		handBack(select, confirm);
		handBack(site, select);
		handBack(menu, site);
		assertEquals("pink01", ThemeManeger.getInstance().getThemeInfo().title);
	}

	@Test
	public void unpaidDownloadOpensSettlementPage() {
		Activity site = start(BrowseThemeSite.class, new Intent());
		// Without payment nothing is downloaded; the settlement page opens in the browser with the
		// member id instead.
		api(site).downloadTheme("pink01");
		idle();
		Uri page = shadowOf(site).getNextStartedActivity().getData();
		assertEquals("/c/settlement/initial", page.getPath());
		assertEquals(HttpAuth.getUserId(), page.getQueryParameter("member_id"));
		assertFalse(themeDir("pink01").exists());
	}

	@Test
	public void downloadAndInstallErrorsShowTheirDialogs() throws Exception {
		paidMember();
		Activity site = start(BrowseThemeSite.class, new Intent());
		api(site).downloadTheme("nosuch");
		idle();
		// A failed download and a failed unpack are told apart by whether the message ends in "]".
		// In both cases no theme folder may remain.
		assertFalse(errorMessage().endsWith("]"));
		assertFalse(themeDir("nosuch").exists());

		File temp = new File(app.getFilesDir(), "__downloadTemp");
		// The temporary file is cut to half its length, so unpacking fails partway, and the folder
		// it had started must be removed.
		zip(temp, "broken01/a.png", new byte[100000]);
		byte[] whole = java.nio.file.Files.readAllBytes(temp.toPath());
		java.nio.file.Files.write(temp.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
		api(site).installTheme("broken01");
		idle();
		assertTrue(errorMessage().endsWith("]"));
		assertFalse(themeDir("broken01").exists());

		// An entry whose path climbs out with "../" must be refused with a message mentioning
		// "outside", and no evil.txt may appear in the files folder.
		zip(temp, "../evil.txt", new byte[10]);
		api(site).installTheme("evil");
		idle();
		assertTrue(errorMessage().contains("outside"));
		assertFalse(new File(app.getFilesDir(), "evil.txt").exists());
	}

	@Test
	public void installGoesOnWhileTheSiteIsStopped() throws Exception {
		List<Runnable> tasks = new ArrayList<>();
		// Tasks are queued rather than run. The install is started, the site is paused and
		// stopped, and only then does the queued work run; the theme file must still appear.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<BrowseThemeSite> site = Robolectric.buildActivity(BrowseThemeSite.class, new Intent()).setup();
		zip(new File(app.getFilesDir(), "__downloadTemp"), "green03/a.png", new byte[10]);
		fromPage(() -> api(site.get()).installTheme("green03"));
		site.pause().stop();
		tasks.forEach(Runnable::run);
		idle();
		assertTrue(new File(themeDir("green03"), "a.png").exists());
	}

	private static void zip(File file, String entry, byte[] data) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < data.length; i++) {
				// The caller's array is overwritten with a varying pattern before writing, and the
				// file always ends up holding this single entry.
				data[i] = (byte) (i * 31 + i / 7);
			}
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(data);
		}
	}

	@Test
	public void siteHandsMenuItsRequests() {
		paidMember();
		MainMenuView menu = start(MainMenuView.class, new Intent());
		click(menu, R.id.menu_download_theme);
		Activity site = next(menu);
		// createSkin reaches the menu as the site's result, and the menu then asks for an image
		// with ACTION_GET_CONTENT, as its own create-skin button does.
		api(site).createSkin();
		handBack(menu, site);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(menu).getNextStartedActivity().getAction());
		site = start(BrowseThemeSite.class, new Intent());
		api(site).goHome();
		assertTrue(site.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(site).getResultCode());
	}

	@Test
	public void accountPagesOpenTheBrowserWithTheMember() {
		String member = paidMember();
		Activity site = start(BrowseThemeSite.class, new Intent());
		BrowseThemeSite.ThemeSiteEventListener api = api(site);
		// Each account call opens a browser page at its own path on the auth server. Every page
		// carries member_id, open_id, content_id and course_id.
		Runnable[] calls = {api::registUser, api::unregistUser, api::login, api::changePassword, api::changeMailAddress};
		String[] paths = {"/c/settlement/initial", "/c/cancellation/initial", "/Login.php", "/ChangePass.php", "/ChangeMail.php"};
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			Intent view = shadowOf(site).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			Uri page = view.getData();
			assertEquals("auth.example" + paths[i], page.getHost() + page.getPath());
			assertEquals(member, page.getQueryParameter("member_id"));
			assertEquals("open" + member, page.getQueryParameter("open_id"));
			assertEquals("YOUR_CONTENT_ID", page.getQueryParameter("content_id"));
			assertEquals("YOUR_COURSE_ID", page.getQueryParameter("course_id"));
		}
	}

	@Test
	public void billingCheckKeepsIdsAndFollowsDebugLogin() {
		// The first check creates the member id and answers NG while it is unpaid. The second
		// check reuses that id, as the logged request shows.
		assertEquals(HttpAuth.HttpResult.NG, HttpAuth.checkAuth(app));
		String member = HttpAuth.getUserId();
		assertFalse(member.isEmpty());
		assertEquals(HttpAuth.HttpResult.NG, HttpAuth.checkAuth(app));
		assertEquals("open" + member, HttpAuth.getOpenId());
		List<String> requests = AuthServer.requests();
		String last = requests.get(requests.size() - 1);
		assertTrue(last, last.startsWith("auth.example /c/api/settlement/check?member_id=" + member + "&"));
		assertTrue(last, last.endsWith("&open_id=open" + member));

		MainMenuView menu = start(MainMenuView.class, new Intent());
		// Choosing item 1 of the debug menu sends later billing checks to the other auth host.
		// There the member, now marked paid, gets OK.
		menu.showDebugMenu();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AuthServer.markPaid(member);
		assertEquals(HttpAuth.HttpResult.OK, HttpAuth.checkAuth(app));
		requests = AuthServer.requests();
		assertTrue(requests.get(requests.size() - 1).startsWith("auth-staging.example /c/api/settlement/check"));
	}

	@Test
	public void faqPageLoadsAndGoesHome() {
		Activity qa = start(BrowseQA.class, new Intent());
		// The FAQ screen follows the same link rule as the theme site, and its goHome finishes it
		// with RESULT_OK.
		assertEquals("https://kisekae.example/kisefaq.php", web(qa).getUrl());
		assertNull(followLink(qa, "https://kisekae.example/kisefaq.php?q=2"));
		assertEquals(Uri.parse("https://shop.example/"), followLink(qa, "https://shop.example/"));
		((BrowseQA.BrowseQAEventListener) shadowOf(web(qa)).getJavascriptInterface("KisekaeApi")).goHome();
		assertTrue(qa.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(qa).getResultCode());
	}
}
