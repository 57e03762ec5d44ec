/*
 * Drives the message centre end to end under Robolectric against a local server, with state set up
 * through the localserver path helpers. A test signs in, starts HomeActivity and clicks its
 * message menu. It then reads the captured intent with getNextStartedActivity and builds the
 * target activity from it, since the framework starts nothing on its own here. Network replies
 * land only while idleUntil runs the main looper, so every check of loaded content waits through
 * it. Singletons holding account and city state are reset by reflection before each sign-in, so a
 * second account in the same test starts fresh. Other tests exercise the adapter alone, the push
 * service's notifications, empty-state tips and home's unread dot.
 */
package com.quarinor.aircleaner.models.message;

import static com.quarinor.aircleaner.models.message.MessageTestSupport.findText;
import static com.quarinor.aircleaner.models.message.MessageTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.service.UmengPushIntentService;
import com.quarinor.aircleaner.common.views.TextField;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.equipment.EquipmentTestSupport;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.aircleaner.models.equipment.fragment.DeviceSettingFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageShareFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ShareListFragment;
import com.quarinor.aircleaner.models.message.activity.ArticleDetailMessageActivity;
import com.quarinor.aircleaner.models.message.activity.ArticleMessageActivity;
import com.quarinor.aircleaner.models.message.activity.FilterOrShareDetailActivity;
import com.quarinor.aircleaner.models.message.adapter.MessageAdapter;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessage;
import com.quarinor.aircleaner.models.message.beans.Msgcontent;
import com.quarinor.aircleaner.state.AirDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import localserver.AccountPaths;
import localserver.DeviceManagePaths;
import localserver.DevicePaths;
import localserver.MessagePaths;

/** The message centre as home's menu opens it, share messages, pushed messages and home's unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private static final String PHONE = MessageTestSupport.PHONE;
    /**
     * The controller of the most recently started home. Tests pause and resume it to trigger a new
     * poll, and each startHome call replaces it.
     */
    private ActivityController<HomeActivity> home;


    /** Signs the running app in as phone (tokens and user name where the app keeps them). */
    private static void useAccount(String phone) {
        try {
            // Clearing each singleton's "instance" field makes the next getInstance build a new
            // object. This drops tokens, user name and city data left by an earlier account, and
            // must happen before the new tokens are saved.
            for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class, CityStore.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of letting it run on stale state.
            throw new AssertionError(e);
        }
        // The first two elements returned by signIn become the first two arguments of saveTokens;
        // the other two are passed as "0".
        String[] tokens = AccountPaths.signIn(phone);
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "0", "0");
        AccountPreferences.getInstance().setUsername(phone);
    }

    /** The home screen, signed in as phone; its unread check has run. */
    private HomeActivity startHome(String phone) {
        useAccount(phone);
        // Clearing the cities and last action and setting the selected index to -1 gives home the
        // same start whatever ran before.
        CitysWeatherModel.getInstance().clear();
        CitysWeatherModel.getInstance().setLastAction(0);
        AirDataHolder.getInstance().setSelectedIndex(-1);
        // Permissions are granted up front so home's start does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start, resume and visible, so home's unread check has already been
        // issued when this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    private static int dot(HomeActivity activity) {
        return activity.findViewById(R.id.point_message).getVisibility();
    }

    /** Home's menu item "message centre" opens the article list. */
    private ArticleMessageActivity openCentre() {
        home.get().findViewById(R.id.menu_message).performClick();
        // The next started intent is taken off the shadow's queue. If the click started nothing,
        // it is null and getComponent fails the test.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ArticleMessageActivity.class.getName(), intent.getComponent().getClassName());
        // The centre is built from that exact intent, so any extras the menu adds reach it.
        return Robolectric.buildActivity(ArticleMessageActivity.class, intent).setup().get();
    }

    /** The filter (R.id.lay_filter_message) or share row of the centre opens its list. */
    private static FilterOrShareDetailActivity openKind(ArticleMessageActivity centre, int row) {
        // row is a view id inside the centre, either the filter row or R.id.lay_share_message.
        centre.findViewById(row).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        return Robolectric.buildActivity(FilterOrShareDetailActivity.class, intent).setup().get();
    }

    /**
     * RecyclerView creates child views only after layout. An exact 480×4000 size lets all rows of
     * these short lists be laid out, so getChildAt and findText can see them.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.messge_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static int count(Activity activity) {
        // The adapter's item count needs no layout, so this works inside idleUntil before any rows
        // exist.
        return ((RecyclerView) activity.findViewById(R.id.messge_list)).getAdapter().getItemCount();
    }

    @Test
    public void centreShowsArticlesLoadsMoreAndOpensOne() {
        MessageTestSupport.signIn();
        // Seven numbered articles; the first page below holds only five, newest first, so two
        // remain for load-more.
        for (int i = 1; i <= 7; i++) {
            MessagePaths.addArticle("article " + i, "https://news.example/a" + i + ".html");
        }
        startHome(PHONE);
        ArticleMessageActivity centre = openCentre();
        // first page: the newest five
        idleUntil(() -> count(centre) == 5);
        assertNotNull(findText(laidOut(centre), "article 7"));
        // Asking for the next page must bring the remaining two, for seven in all.
        centre.onLoadMore();
        idleUntil(() -> count(centre) == 7);
        assertNotNull(findText(laidOut(centre), "article 1"));

        // Child 1 is the second newest row, article 6, so its detail must load a6.html.
        View row = laidOut(centre).getChildAt(1);
        row.performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(ArticleDetailMessageActivity.class.getName(), open.getComponent().getClassName());
        ArticleDetailMessageActivity detail = Robolectric.buildActivity(ArticleDetailMessageActivity.class, open).setup().get();
        // The webview id resolves to an SDK WebView that holds a platform WebView as its first
        // child. The shadow of that inner view records the last loaded URL.
        android.webkit.WebView page = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("https://news.example/a6.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareMadeByTheOwnerIsAcceptedAndTheDeviceAppears() {
        EquipmentTestSupport.signIn();
        String mac = "C8934600CC03";
        DevicePaths.addDevice(EquipmentTestSupport.PHONE, mac, "hall cleaner", DevicePaths.CLEANER);
        // A second device of type CAT is registered and set as the cleaner's data source, so the
        // cleaner has a source when it is shared.
        DevicePaths.addDevice(EquipmentTestSupport.PHONE, "C8934600CC04", "hall cat", DevicePaths.CAT);
        DevicePaths.setDataSource(mac, "C8934600CC04");
        // The owner shares it from the device settings (share list, "add", phone number, save).
        DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class,
                new Intent().putExtra("action", "show_device")).setup().get();
        RecyclerView cleaners = manage.findViewById(R.id.device_manage_aircleaner_list);
        // Waits until row 0 is bound, since a click before binding would find no row.
        idleUntil(() -> cleaners.getAdapter() != null && cleaners.findViewHolderForAdapterPosition(0) != null);
        EquipmentTestSupport.clickRow(cleaners.findViewHolderForAdapterPosition(0).itemView);
        // Each click pushes a fragment, and top(manage) returns the current one. Each wait
        // confirms that the previous click navigated before the next view is looked up.
        idleUntil(() -> EquipmentTestSupport.top(manage) instanceof DeviceSettingFragment);
        EquipmentTestSupport.top(manage).getView().findViewById(R.id.rl_item_equipment_share).performClick();
        idleUntil(() -> EquipmentTestSupport.top(manage) instanceof ShareListFragment);
        EquipmentTestSupport.clickAction(EquipmentTestSupport.top(manage).getView().findViewById(R.id.share_list_title_bar),
                manage.getString(R.string.device_add_title_btn));
        idleUntil(() -> EquipmentTestSupport.top(manage) instanceof ManageShareFragment);
        View share = EquipmentTestSupport.top(manage).getView();
        ((TextField) share.findViewById(R.id.tf_phone_name_number)).setEditContent(EquipmentTestSupport.FRIEND);
        EquipmentTestSupport.clickAction(share.findViewById(R.id.manage_share_title_bar), manage.getString(R.string.save_string));
        // The share is complete only when the server lists the friend among mac's sharers; until
        // then the friend would get no message.
        idleUntil(() -> DeviceManagePaths.sharers(mac).containsKey(EquipmentTestSupport.FRIEND));

        // The friend's home has no device yet; the share message is in the centre.
        HomeActivity friendHome = startHome(EquipmentTestSupport.FRIEND);
        FilterOrShareDetailActivity shares = openKind(openCentre(), R.id.lay_share_message);
        idleUntil(() -> count(shares) == 1);
        // laidOut is called again on each read, because the accept reply may rebind rows.
        TextView accept = laidOut(shares).getChildAt(0).findViewById(R.id.item_text_apply);
        accept.performClick();
        // The button text changes to the applied string once the server has answered the accept.
        idleUntil(() -> shares.getString(R.string.message_applied).contentEquals(
                ((TextView) laidOut(shares).getChildAt(0).findViewById(R.id.item_text_apply)).getText()));
        assertTrue(DevicePaths.deviceState(mac).sharedWith.contains(EquipmentTestSupport.FRIEND));

        // Back on home, the next poll shows the shared cleaner.
        home.pause().resume();
        idleUntil(() -> "hall cleaner".contentEquals(((TextView) friendHome.findViewById(R.id.text_device_name)).getText()));
    }

    /**
     * Builds a share message of kind 2 whose accept flag is given. The timestamp and text are
     * fixed, so two such messages differ only in that flag.
     */
    private static FilterOrShareMessage share(boolean accepted) {
        Msgcontent content = new Msgcontent();
        content.setAccept(accepted);
        content.setMsg("13900000001 shares hall cleaner");
        FilterOrShareMessage message = new FilterOrShareMessage();
        message.setMsgcontent(content);
        message.setMsgkind(2);
        message.setTimestamp("1700000000");
        message.setEffective(true);
        return message;
    }

    /** A row that showed an accepted share, rebound to an open one, offers to apply again. */
    @Test
    public void reusedRowOfAnOpenShareOffersApply() {
        Context context = RuntimeEnvironment.getApplication();
        // Both messages have the same view type, so one holder can be bound to position 0 and then
        // to 1, as a recycled row would be.
        MessageAdapter adapter = new MessageAdapter(context, new ArrayList<>(Arrays.asList(share(true), share(false))), null);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Binding the open share after the accepted one checks that bind resets the enabled state
        // and text instead of keeping the previous row's.
        adapter.bindViewHolder(holder, 1);
        TextView apply = holder.itemView.findViewById(R.id.item_text_apply);
        assertTrue(apply.isEnabled());
        assertEquals(context.getString(R.string.message_apply), apply.getText().toString());
    }

    /** A push as the Umeng service hands it over: {title, text, ticker, builder_id, custom}. */
    private static Notification push(int id, String custom) {
        // builder_id is also the id under which the notification is then looked up.
        String body = "{\"title\":\"t\",\"text\":\"x\",\"ticker\":\"k\",\"builder_id\":" + id
                + ",\"custom\":" + custom + "}";
        // startCommand hands the intent carrying body to the service, which is expected to post a
        // notification.
        Robolectric.buildService(UmengPushIntentService.class, new Intent().putExtra("body", body))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null if nothing was posted under id, which fails the test on the later
        // contentIntent access.
        return shadowOf(nm).getNotification(id);
    }

    /** Each notification keeps its own screen and extras when later pushes come. */
    @Test
    public void pushedMessageRaisesNotificationOpeningItsScreen() {
        MessageTestSupport.signIn();
        Notification filter = push(2, "{\"msgkind\":\"1\"}");
        Notification article = push(3, "{\"msgkind\":\"100\",\"url\":\"https://news.example/p.html\"}");
        Notification share = push(4, "{\"msgkind\":\"2\"}");
        // A later article push with a different URL. The earlier article notification must still
        // open p.html, not q.html.
        push(5, "{\"msgkind\":\"100\",\"url\":\"https://news.example/q.html\"}");
        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(article.contentIntent).getSavedIntent();
        assertEquals(ArticleDetailMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://news.example/p.html", open.getStringExtra("url"));
        assertEquals(1, shadowOf(filter.contentIntent).getSavedIntent().getIntExtra("messageKind", -1));

        open = shadowOf(share.contentIntent).getSavedIntent();
        assertEquals(FilterOrShareDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("messageKind", -1));
        // The share screen is built from the saved intent, to check the title the intent carries.
        FilterOrShareDetailActivity screen = Robolectric.buildActivity(FilterOrShareDetailActivity.class, open).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.equipment_shared),
                screen.getIntent().getStringExtra("title"));
    }

    @Test
    public void emptyListsShowTheirTips() {
        MessageTestSupport.signIn();
        startHome(PHONE);
        ArticleMessageActivity centre = openCentre();
        // With no articles on the server, the empty layout must become visible.
        idleUntil(() -> centre.findViewById(R.id.lay_no_message).getVisibility() == View.VISIBLE);
        assertEquals(centre.getString(R.string.message_no_article),
                ((TextView) centre.findViewById(R.id.tv_no_message_tip)).getText().toString());
        // Loading more and refreshing an empty list must leave the empty layout shown.
        centre.onLoadMore();
        centre.onRefresh();
        int[] turns = {0};
        // The condition turns true only on its 51st check, so this just runs the looper for many
        // rounds, letting both requests answer.
        idleUntil(() -> ++turns[0] > 50);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.lay_no_message).getVisibility());

        FilterOrShareDetailActivity shares = openKind(centre, R.id.lay_share_message);
        idleUntil(() -> shares.getString(R.string.message_no_sharedevice).contentEquals(
                ((TextView) shares.findViewById(R.id.tv_no_message_tip)).getText()));
        assertEquals(View.VISIBLE, shares.findViewById(R.id.lay_no_message).getVisibility());
    }

    @Test
    public void readingTheMessagesClearsHomesUnreadDot() {
        MessageTestSupport.signIn();
        // One article plus one kind 1 filter message for PHONE give home something unread, so the
        // dot must appear.
        MessagePaths.addArticle("news", "https://news.example/n.html");
        MessagePaths.addMessage(PHONE, 1, Collections.<String, Object>singletonMap("msg", "filter low"));
        HomeActivity activity = startHome(PHONE);
        idleUntil(() -> dot(activity) == View.VISIBLE);

        ArticleMessageActivity centre = openCentre();
        idleUntil(() -> count(centre) == 1);
        // point_filter marks the unread filter message inside the centre.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.point_filter).getVisibility());
        FilterOrShareDetailActivity filters = openKind(centre, R.id.lay_filter_message);
        // The test expects that loading the filter list marks its message read on the server.
        idleUntil(() -> count(filters) == 1);

        // Resuming home runs the unread check again, which must now hide the dot.
        home.pause().resume();
        idleUntil(() -> dot(activity) == View.GONE);
    }
}
