/*
 * Runs the app's single main screen: a navigation drawer with a header for the logged user and a
 * banner ad, plus a hand-kept stack of fragments that mirrors what sits in the fragment container.
 * Fragments enter through show(), leave through back() or backToRoot(), and each change ends in
 * reset(), either directly or from FragmentBase.onAttach, which updates the title, the drawer
 * icon, the options menu and the keyboard. Four callbacks added in onCreate redraw the header or
 * recheck the banner from any thread, and onDetachedFromWindow removes them. Activity results and
 * permission results go to one optional waiter and skip the default dispatch while it is set.
 * Fragments reach all of this through the inner Navigation object.
 */
package com.ixderex.conferencetrackerattendees.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixderex.commons.services.base.Requester;
import com.ixderex.commons.utils.KeyboardUtils;
import com.ixderex.commons.utils.ScreenUtils;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.AttendeesApplication;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.ads.AdPopupManager;
import com.ixderex.conferencetrackerattendees.callbacks.AccountCallbackCaller;
import com.ixderex.conferencetrackerattendees.callbacks.RankCallbackCaller;
import com.ixderex.conferencetrackerattendees.callbacks.SettingsCallbackCaller;
import com.ixderex.conferencetrackerattendees.callbacks.UserCallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.dialog.RateDialog;
import com.ixderex.conferencetrackerattendees.fetchers.CompanyFetcher;
import com.ixderex.conferencetrackerattendees.fragments.home.HomeFragment;
import com.ixderex.conferencetrackerattendees.navigation.action.BadgeAction;
import com.ixderex.conferencetrackerattendees.navigation.action.ProfileAction;
import com.ixderex.conferencetrackerattendees.navigation.base.NavigationMenuBinder;
import com.ixderex.conferencetrackerattendees.services.actions.account.MyProfile;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdClick;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdGetNext;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdViewed;
import com.ixderex.conferencetrackerattendees.services.entities.Ad;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.AvatarSetter;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;
import com.ixderex.conferencetrackerattendees.utils.ConferenceUtils;
import com.ixderex.conferencetrackerattendees.utils.DateUtils;
import com.ixderex.conferencetrackerattendees.utils.GlideApp;
import com.ixderex.conferencetrackerattendees.utils.RateUtils;
import com.ixderex.conferencetrackerattendees.views.AvatarImageView;
import com.google.android.material.navigation.NavigationView;
import com.ibm.icu.text.RuleBasedNumberFormat;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainActivity extends AppCompatActivity {

    /**
     * Stored count of launches that did not show the avatar prompt; APP_RUNS_REVIEW makes every
     * eighth counted launch a candidate for the rating dialog (8, 16, 24, ...).
     */
    private static final String APP_RUNS_COUNT      = "APP_RUNS_COUNT";
    private static final long APP_RUNS_REVIEW       = 8;
    /**
     * Stored flag read with a default of true, so the avatar prompt is offered until
     * requestAvatarUpdate writes false.
     */
    private static final String REQUEST_AVATAR_UPDATE = "REQUEST_AVATAR_UPDATE";

    private Navigation navigation;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private NavigationMenuBinder navigationMenuBinder;
    private ImageView bannerView;

    /**
     * Same order as the fragments added to R.id.fragment_container: element 0 is the root and the
     * top is the visible fragment. Every change must go through show, back or backToRoot so that
     * this stack and the fragment manager stay in step.
     */
    private Stack<FragmentBase> stack = new Stack<>();
    /**
     * Non-null only while the avatar tooltip is on screen; onBackPressed checks it first.
     */
    private TourGuide avatarTour;

    /**
     * The callers may fire off the UI thread, so each callback posts setDrawerData to it. These
     * are held in fields so the same instances can be removed in onDetachedFromWindow.
     */
    private UserCallbackCaller.Callback userCallback = (user, status, object) -> runOnUiThread(this::setDrawerData);
    private AccountCallbackCaller.Callback accountCallback = () -> runOnUiThread(this::setDrawerData);
    private RankCallbackCaller.Callback scoreCallback = () -> runOnUiThread(this::setDrawerData);

    /**
     * Refreshes the profile when the drawer opens, at most once per 1800000 ms (30 minutes).
     * Example: an open 10 minutes after the last request gives a diff of 600000, which is below
     * the limit, so no request is sent. The time is stored right after execute(), with no check of
     * the response.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            Date lastUpdate = StorageUtils.getDate("PROFILE_UPDATE");
            if (lastUpdate != null && DateUtils.diff(lastUpdate, new Date()) < 1800000L) {
                return;
            }
            new Requester<>(new MyProfile()).execute();
            StorageUtils.setDate("PROFILE_UPDATE", new Date());
        }
    };

    /**
     * Settings changes for any token other than the logged user's are ignored. The banner is
     * rebuilt only when the setting and the current visibility disagree (enabled but hidden, or
     * disabled but shown); && binds tighter than ||.
     */
    private SettingsCallbackCaller.Callback settingsCallback = token -> {
        if (!UserSession.getDefault().getLoggedUser().getToken().equals(token)) {
            return;
        }
        boolean bannerEnabled = ConferenceSettings.getBoolean("MobileAdBannerEnabled");
        boolean currentlyEnabled = bannerView.getVisibility() == View.VISIBLE;
        if (bannerEnabled && !currentlyEnabled || !bannerEnabled && currentlyEnabled) {
            runOnUiThread(this::setupBanner);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the fragment manager from restoring old
        // fragments, which would not be in the stack. The stack is rebuilt below, starting with
        // HomeFragment.
        super.onCreate(null);

        // Phones are locked to portrait; tablets may rotate.
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Status bar colouring needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        this.navigation = new Navigation();

        AttendeesApplication.getInstance().setActivity(this);

        UserCallbackCaller.getCaller().addCallback(this.userCallback);
        AccountCallbackCaller.getCaller().addCallback(this.accountCallback);
        RankCallbackCaller.getCaller().addCallback(this.scoreCallback);
        SettingsCallbackCaller.getCaller().addCallback(this.settingsCallback);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // The toggle is also a drawer listener so the hamburger icon animates with the drawer;
        // syncState matches the icon to the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(drawerListener);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // The binder fills the menu items and runs their actions through navigation;
        // invalidateDrawer calls bind() again to rebuild the menu.
        navigationMenuBinder = new NavigationMenuBinder(navigation, navigationView.getMenu());
        navigationMenuBinder.bind();

        View headerView = navigationView.getHeaderView(0);
        // Tapping the badge in the header closes the drawer before running BadgeAction, so the
        // target screen is not hidden behind it.
        headerView.findViewById(R.id.badge).setOnClickListener(v -> {
            MainActivity.this.drawer.closeDrawer(Gravity.START);
            new BadgeAction().execute(MainActivity.this.getNavigation());
        });
        bannerView = headerView.findViewById(R.id.banner);

        // The header and banner views were just looked up, so they can be filled before the first
        // fragment is shown.
        setDrawerData();
        setupBanner();

        // HomeFragment becomes the root, clearing anything in the stack, with no animation.
        show(HomeFragment.Companion.newInstance(), PushModes.PUSH_CLEAR_STACK, false);
        runUpdates();

        // The ad popup is scheduled 5 seconds after creation; the Handler is built on the UI
        // thread, so it posts to the main looper.
        new Handler().postDelayed(AdPopupManager.INSTANCE::schedule, 5000L);

        // A pending task held by the application runs against this activity; onNewIntent does the
        // same for launches that reuse this instance.
        AttendeesApplication.MainTask mainTask = AttendeesApplication.getInstance().getMainTask();
        if (mainTask != null) {
            mainTask.start(this);
        }

        // A launch that shows the avatar prompt is not counted and cannot show the rating dialog,
        // so the two never appear together.
        if (shouldUpdateAvatar()) {
            requestAvatarUpdate();
        } else {
            updateAppCounter();
            rateAppIfApply();
        }
    }

    /**
     * The flag is cleared first, so the prompt appears once even if the user dismisses it. The
     * drawer opens without animation so the header avatar is on screen for the tour to highlight.
     * The avatar is disabled so that tapping it runs only the tour's click; endAvatarTour enables
     * it again.
     */
    private void requestAvatarUpdate() {
        StorageUtils.setBoolean(REQUEST_AVATAR_UPDATE, false);

        drawer.openDrawer(Gravity.START, false);

        AvatarImageView avatarView = navigationView.getHeaderView(0).findViewById(R.id.user_avatar);
        avatarView.setEnabled(false);

        avatarTour = TourGuide.init(this).with(TourGuide.Technique.CLICK)
                .setToolTip(new ToolTip().setTitle(getString(R.string.avatar_tour_title))
                                         .setDescription(getString(R.string.avatar_tour_message))
                                         .setOnClickListener(new View.OnClickListener() {
                                             // Tapping the tooltip ends the tour and starts
                                             // picking an avatar; tapping the overlay only ends
                                             // the tour.
                                             @Override
                                             public void onClick(View v) {
                                                 endAvatarTour();
                                                 new AvatarSetter().start(MainActivity.this);
                                             }
                                         })
                                         .setGravity(Gravity.END | Gravity.BOTTOM)
                                         .setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent)))
                .setOverlay(new Overlay().setOnClickListener(v -> endAvatarTour())
                                         .setHolePadding(0))
                .playOn(avatarView);
    }

    /**
     * Must only run while avatarTour is non-null. cleanUp removes the tooltip and overlay, and
     * nulling the field lets onBackPressed go back to normal handling.
     */
    private void endAvatarTour() {
        avatarTour.cleanUp();
        avatarTour = null;
        navigationView.getHeaderView(0).findViewById(R.id.user_avatar).setEnabled(true);
    }

    /**
     * All three must hold: the stored flag has not been cleared, the logged user has no photo, and
     * the conference setting allows attendees to change their avatar.
     */
    private boolean shouldUpdateAvatar() {
        if (!StorageUtils.getBoolean(REQUEST_AVATAR_UPDATE, true)) return false;
        if (!TextUtils.isEmpty(UserSession.getDefault().getLoggedUser().getPhoto())) return false;
        if (!ConferenceSettings.getBoolean("AllowAttendeeUpdateAvatar")) return false;
        return true;

    }

    /**
     * Called after updateAppCounter, so the count already includes this launch. Example: a count
     * of 16 passes both tests (16 >= 8 and 16 % 8 == 0) and shows the dialog, while 12 does not.
     * The >= test keeps a count of 0 out, since 0 % 8 is also 0.
     */
    private void rateAppIfApply() {
        long counter = StorageUtils.getLong(APP_RUNS_COUNT);
        if (!RateUtils.shouldAskForAppRating()) return;
        if (counter >= APP_RUNS_REVIEW && counter % APP_RUNS_REVIEW == 0) {
            new RateDialog(MainActivity.this).show();
        }
    }

    private void updateAppCounter() {
        StorageUtils.setLong(APP_RUNS_COUNT, StorageUtils.getLong(APP_RUNS_COUNT) + 1L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AttendeesApplication.MainTask mainTask = AttendeesApplication.getInstance().getMainTask();
        if (mainTask != null) {
            mainTask.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void runUpdates() {
        ConferenceUtils.update();
    }

    /**
     * Only one waiter is held; setting another replaces it. While it is non-null it gets every
     * result and super is skipped, so results no longer reach fragments through the activity until
     * the waiter is set back to null.
     */
    public void setWaiterForActivityResult(OnActivityResult callback) {
        this.waiterForActivityResult = callback;
    }

    public OnActivityResult waiterForActivityResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.waiterForActivityResult != null) {
            this.waiterForActivityResult.onActivityResult(requestCode, resultCode, data);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setWaiterForPermissionsResult(OnRequestPermissionsResult callback) {
        this.waiterForPermissionsResult = callback;
    }

    public OnRequestPermissionsResult waiterForPermissionsResult;

    /**
     * Same routing as onActivityResult: a non-null waiter takes every permission result and super
     * is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.waiterForPermissionsResult != null) {
            this.waiterForPermissionsResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The banner is made visible first, so it shows while the ad loads, and it is hidden again if
     * the setting is off, the server returns no ad or the request fails.
     */
    private void setupBanner() {
        bannerView.setVisibility(View.VISIBLE);

        if (!ConferenceSettings.getBoolean("MobileAdBannerEnabled")) {
            hideBanner();
            return;
        }

        Requester<MobileAdGetNext.MobileAdGetNextResponse> requester = new Requester<>(new MobileAdGetNext(Ad.Type.Banner), new Requester.SimpleRequesterListener<MobileAdGetNext.MobileAdGetNextResponse>() {
            @Override
            public void onRequestFinish(MobileAdGetNext.MobileAdGetNextResponse response) {
                if (response.getAd() == null) {
                    hideBanner();
                    return;
                }
                loadBanner(response.getAd());
            }

            @Override
            public void onRequestFailed(String error) {
                hideBanner();
            }
        });
        requester.execute();
    }

    /**
     * The response can arrive after the activity is destroyed, and Glide refuses to start a load
     * for a destroyed activity, so the load is skipped then.
     */
    private void loadBanner(Ad banner) {
        if (isDestroyed()) {
            return;
        }

        // Once the bitmap is ready the banner gets its image, an optional background colour in a
        // form Color.parseColor accepts (such as #RRGGBB), a click handler, and a listener for
        // drawer opens and closes.
        GlideApp.with(this).asBitmap().load(banner.getMedia().getSource()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bannerView.setImageBitmap(resource);
                if (banner.getBackgroundColor() != null) {
                    bannerView.setBackgroundColor(Color.parseColor(banner.getBackgroundColor()));
                }
                bannerView.setOnClickListener(v -> MainActivity.this.onBannerClick(banner));

                // One listener is added per loaded banner. It removes itself on the next drawer
                // close and calls setupBanner, which loads the next ad and adds a fresh listener.
                drawer.addDrawerListener(new BannerAdDrawerListener(banner));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                hideBanner();
            }
        });
    }

    /**
     * Closing the drawer also fires the banner listener's close, which fetches the next ad. The
     * click is reported, then a link opens with ACTION_VIEW, or the ad's company page opens
     * through CompanyFetcher when there is no link.
     */
    private void onBannerClick(Ad banner) {
        drawer.closeDrawer(Gravity.START);

        new Requester<>(new MobileAdClick(banner.getId())).execute();

        if (banner.getLink() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
        } else {
            new CompanyFetcher(navigation).fetch(banner.getCompany().getId());
        }
    }

    private void hideBanner() {
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the header from the logged user each time it is called and sets its click listeners
     * again. The score row is hidden when the score is 0 or below. Example: rank 3 and score 120
     * in an English locale give "3rd (120)" through ICU's ordinal format.
     */
    private void setDrawerData() {
        View headerView = this.navigationView.getHeaderView(0);

        TextView userName = headerView.findViewById(R.id.user_name);
        TextView userInfo = headerView.findViewById(R.id.user_email);
        AvatarImageView userAvatar = headerView.findViewById(R.id.user_avatar);
        View scoreContainer = headerView.findViewById(R.id.score_container);
        TextView score = headerView.findViewById(R.id.score);

        User user = UserSession.getDefault().getLoggedUser();
        userName.setText(user.getFullName());
        userInfo.setText(user.getEmail());
        userAvatar.setAvatar(user);

        userAvatar.setOnClickListener(v -> {
            MainActivity.this.drawer.closeDrawer(Gravity.START);
            new ProfileAction().execute(MainActivity.this.getNavigation());
        });

        scoreContainer.setVisibility(user.getScore() > 0 ? View.VISIBLE : View.GONE);
        score.setText(String.format("%s (%s)", new RuleBasedNumberFormat(Locale.getDefault(), RuleBasedNumberFormat.ORDINAL).format(user.getRank()), user.getScore()));
        scoreContainer.setOnClickListener(v -> Toast.makeText(this, getString(R.string.rank_n_n_points, user.getRank(), user.getScore()), Toast.LENGTH_SHORT).show());
    }

    public Navigation getNavigation() {
        return navigation;
    }

    /**
     * Order matters: a running tour is ended first, then an open drawer is closed, then the
     * fragment stack is popped. With only the root left, back() returns false and the home screen
     * is brought up, so the activity stays alive instead of finishing.
     */
    @Override
    public void onBackPressed() {
        if (avatarTour != null) {
            endAvatarTour();
            return;
        }

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!back()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }

    /**
     * The short overloads use PUSH_NORMAL and an animated transition.
     */
    public void show(FragmentBase fragment) {
        show(fragment, PushModes.PUSH_NORMAL, true);
    }

    public void show(FragmentBase fragment, int pushMode) {
        show(fragment, pushMode, true);
    }

    /**
     * The current top is hidden before the new fragment goes in. This does not call reset(); the
     * new fragment's onAttach does, after the commit runs, when the stack already holds it.
     * commitAllowingStateLoss lets a push happen after the state is saved without throwing.
     */
    public void show(FragmentBase fragment, int pushMode, boolean transition) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transition) {
            if (fragment.hasCustomAnimations()) {
                FragmentBase.CustomAnimation transitions = fragment.getAnimations();
                transaction.setCustomAnimations(transitions.showEnter, transitions.showExit);
            } else {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        }

        if (!stack.isEmpty()) {
            transaction.hide(stack.peek());
        }

        switch (pushMode) {
            // Normal push keeps the earlier fragments in the container, hidden but alive.
            case PushModes.PUSH_NORMAL:
                transaction.add(R.id.fragment_container, fragment);
                stack.push(fragment);
                break;
            // replace removes every fragment in the container, so the stack is reduced to this
            // one.
            case PushModes.PUSH_CLEAR_STACK:
                transaction.replace(R.id.fragment_container, fragment);
                stack.removeAllElements();
                stack.push(fragment);
                break;
            // Removes everything above the root and pushes the new fragment. Example: [Home, A, B]
            // plus C removes B and A and leaves [Home, C], with Home hidden. On an empty stack
            // nothing is added.
            case PushModes.PUSH_CLEAR_KEEP_FIRST:
                if (stack.size() > 0) {
                    for (int i = stack.size() - 1; i > 0; i--) {
                        transaction.remove(stack.elementAt(i));
                    }
                    transaction.add(R.id.fragment_container, fragment);
                    FragmentBase root = stack.elementAt(0);
                    stack.removeAllElements();
                    stack.push(root);
                    stack.push(fragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Expects a non-empty stack, since peek() throws on an empty Stack. The top fragment's back
     * animations are used. reset() is called here because the root is already attached and its
     * onAttach will not run again.
     */
    public void backToRoot() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        FragmentBase front = stack.peek();
        if (front.hasCustomAnimations()) {
            FragmentBase.CustomAnimation transitions = front.getAnimations();
            transaction.setCustomAnimations(transitions.backEnter, transitions.backExit);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }

        for (int i = stack.size() - 1; i > 0; i--) {
            FragmentBase fragment = stack.elementAt(i);
            transaction.remove(fragment);
        }

        FragmentBase root = stack.elementAt(0);
        transaction.show(root);
        transaction.commitAllowingStateLoss();

        stack.removeAllElements();
        stack.push(root);

        reset();
    }

    public boolean back() {
        return back(false);
    }

    /**
     * Returns false only when at most the root is left, which lets onBackPressed leave the app.
     * Without force, a front fragment whose onBack() returns false takes the back press: true is
     * returned and nothing is popped. After the pop the new top is shown and reset() updates the
     * chrome.
     */
    public boolean back(boolean force) {
        if (stack.size() <= 1) {
            return false;
        }
        FragmentBase front = stack.peek();
        if (!force && !front.onBack()) {
            return true;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (front.hasCustomAnimations()) {
            FragmentBase.CustomAnimation transitions = front.getAnimations();
            transaction.setCustomAnimations(transitions.backEnter, transitions.backExit);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
        transaction.remove(stack.pop());
        if (!stack.isEmpty()) {
            transaction.show(stack.peek());
        }
        transaction.commitAllowingStateLoss();

        reset();
        return true;
    }

    public boolean forceBack() {
        return back(true);
    }

    private void invalidateDrawer() {
        navigationMenuBinder.bind();
    }

    /**
     * Needs a non-empty stack. The title, the drawer icon and the options menu all follow the top
     * fragment, and the keyboard is hidden on every change.
     */
    private void reset() {
        invalidateTitle();
        setDrawerState(stack.peek().isDrawerEnabled());
        supportInvalidateOptionsMenu();
        KeyboardUtils.hideSoftKeyboard(this);
    }

    /**
     * Three states: drawer disabled gives no up arrow and no hamburger; a top that supports back
     * with more than one fragment gives an up arrow wired to back(); otherwise the hamburger opens
     * and closes the drawer.
     */
    private void setDrawerState(boolean enabled) {
        if (getSupportActionBar() == null) return;
        if (stack.isEmpty()) return;
        if (!enabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(false);
            toggle.syncState();
        } else if (stack.peek().supportBack() && stack.size() > 1) {
            toolbar.setNavigationOnClickListener(new Back());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar.setNavigationOnClickListener(new Toggle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.syncState();
        }
    }

    /**
     * Skipped until the top fragment is attached, since title() reads resources through its host.
     */
    private void invalidateTitle() {
        if (getSupportActionBar() == null) return;
        if (stack.isEmpty()) return;
        if (stack.peek().getActivity() == null) return;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(stack.peek().title());
        actionBar.setSubtitle(stack.peek().subtitle());
    }

    /**
     * Removes the four callbacks added in onCreate so the callers stop calling into this activity.
     */
    @Override
    public void onDetachedFromWindow() {
        UserCallbackCaller.getCaller().removeCallback(this.userCallback);
        AccountCallbackCaller.getCaller().removeCallback(this.accountCallback);
        RankCallbackCaller.getCaller().removeCallback(this.scoreCallback);
        SettingsCallbackCaller.getCaller().removeCallback(this.settingsCallback);
        super.onDetachedFromWindow();
    }

    /**
     * Fragments and actions go through this facade instead of holding the activity. getFragments
     * returns the stack field itself, and getVisibleFragment throws on an empty stack.
     */
    public class Navigation {
        public void push(FragmentBase fragment) {
            MainActivity.this.show(fragment);
        }

        public void push(FragmentBase fragment, int pushMode) {
            MainActivity.this.show(fragment, pushMode);
        }

        public List<FragmentBase> getFragments() {
            return MainActivity.this.stack;
        }

        public FragmentBase getVisibleFragment() {
            return MainActivity.this.stack.peek();
        }

        public void backToRootFragment() {
            MainActivity.this.backToRoot();
        }

        public void back() {
            MainActivity.this.back(false);
        }

        public void back(boolean force) {
            MainActivity.this.back(force);
        }

        public void invalidateDrawer() {
            MainActivity.this.invalidateDrawer();
        }

        public void invalidateTitle() {
            MainActivity.this.invalidateTitle();
        }

        public DrawerLayout getDrawerLayout() {
            return MainActivity.this.drawer;
        }

        /**
         * Lets a fragment install its own toolbar as the action bar; the toolbar field still holds
         * the one from onCreate.
         */
        public ActionBar setActionBar(Toolbar toolbar) {
            MainActivity.this.setSupportActionBar(toolbar);
            return getActionBar();
        }

        public ActionBar getActionBar() {
            return MainActivity.this.getSupportActionBar();
        }

        public Toolbar getToolbar() {
            return MainActivity.this.toolbar;
        }

        public MainActivity getActivity() {
            return MainActivity.this;
        }

        public Context getContext() {
            return getActivity();
        }
    }

    /**
     * Values read by the switch in show().
     */
    public static final class PushModes {
        public static final int PUSH_NORMAL             = 0x0;
        public static final int PUSH_CLEAR_STACK        = 0x1;
        public static final int PUSH_CLEAR_KEEP_FIRST   = 0x2;
    }

    /**
     * Up-arrow click: a normal back that still asks the top fragment's onBack().
     */
    private final class Back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            back();
        }
    }

    /**
     * Hamburger click: opens or closes the start drawer depending on whether it is visible.
     */
    private final class Toggle implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (drawer.isDrawerVisible(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                drawer.openDrawer(Gravity.START);
            }
        }
    }

    public interface OnActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
    public interface OnRequestPermissionsResult {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Base for every fragment placed on the stack; it must be hosted by MainActivity, because
     * getMainActivity casts its host. By default it shows the app name with no subtitle and
     * enables the drawer. onAttach calls reset() so the chrome follows each pushed fragment.
     */
    public static abstract class FragmentBase extends Fragment {
        public String title() {
            return getString(R.string.app_name);
        }

        public String subtitle() {
            return null;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            getMainActivity().reset();
        }

        public boolean isDrawerEnabled() {
            return true;
        }

        /**
         * By default back is offered whenever the stack holds more than one fragment.
         */
        public boolean supportBack() {
            return getNavigation().getFragments().size() > 1;
        }

        /**
         * Return false to take the back press without being popped; forceBack() skips this check.
         */
        public boolean onBack() {
            return true;
        }

        /**
         * Final so the framework call always reaches super; subclasses put their view setup in the
         * one-argument version.
         */
        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            onViewCreated(view);
        }

        public View getView() {
            return super.getView();
        }

        protected abstract void onViewCreated(View view);

        public void invalidateOptionsMenu() {
            getMainActivity().supportInvalidateOptionsMenu();
        }

        public Navigation getNavigation() {
            return getMainActivity().getNavigation();
        }

        /**
         * When this returns true, getAnimations must return non-null: show() uses showEnter and
         * showExit, while back() and backToRoot() use backEnter and backExit.
         */
        public boolean hasCustomAnimations() {
            return false;
        }

        public CustomAnimation getAnimations() {
            return null;
        }

        public class CustomAnimation {
            public int showEnter;
            public int showExit;
            public int backEnter;
            public int backExit;

            public CustomAnimation(int showEnter, int showExit, int backEnter, int backExit) {
                this.showEnter = showEnter;
                this.showExit = showExit;
                this.backEnter = backEnter;
                this.backExit = backExit;
            }
        }

        private MainActivity getMainActivity() {
            return (MainActivity)getActivity();
        }
    }

    /**
     * Reports a view of its banner each time the drawer opens. On close it removes itself and, if
     * a user is still logged in, calls setupBanner, so each close brings in the next ad.
     */
    private final class BannerAdDrawerListener implements DrawerLayout.DrawerListener {

        private Ad banner;

        BannerAdDrawerListener(Ad banner) {
            this.banner = banner;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            new Requester<>(new MobileAdViewed(banner.getId())).execute();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            MainActivity.this.drawer.removeDrawerListener(this);

            if (!UserSession.getDefault().isLogged()) {
                return;
            }

            MainActivity.this.setupBanner();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }
}
