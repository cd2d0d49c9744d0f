/*
 * Shows the results summary of one survey: an optional sponsor banner, the publish date, the
 * allowed answer time, the respondent count, and one swipeable page per question. The summary is
 * handed in through newInstance, and every setup step reads from it. onCreateView inflates the
 * layout and binds the view fields, then onViewCreated fills them in, while the nested
 * QuestionAdapter builds each question's page on demand. Tapping the banner reports the click,
 * then opens either the ad's link or its company's page.
 */
package com.ixderex.conferencetrackerattendees.fragments.survey;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fetchers.CompanyFetcher;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdClick;
import com.ixderex.conferencetrackerattendees.services.entities.Ad;
import com.ixderex.conferencetrackerattendees.services.entities.SurveySummary;
import com.ixderex.conferencetrackerattendees.utils.DateUtils;
import com.ixderex.conferencetrackerattendees.utils.GlideApp;
import com.ixderex.conferencetrackerattendees.views.surveys.SurveyQuestionSummaryView;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SurveySummaryFragment extends MainActivity.FragmentBase {

    @BindView(R.id.banner)
    ImageView bannerView;
    @BindView(R.id.publish_date)
    EditText publishDateView;
    @BindView(R.id.time_allocated)
    EditText timeAllocatedView;
    @BindView(R.id.respondents)
    EditText respondentsView;
    @BindView(R.id.tabs)
    TabLayout tabsView;
    @BindView(R.id.pager)
    ViewPager pagerView;

    /**
     * Set only by newInstance. title and every setup method dereference it, so the fragment must
     * be created through that factory.
     */
    private SurveySummary summary;

    public static SurveySummaryFragment newInstance(SurveySummary summary) {
        SurveySummaryFragment fragment = new SurveySummaryFragment();
        fragment.summary = summary;
        return fragment;
    }

    @Override
    public String title() {
        return summary.getSurvey().getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey_summary_fragment, container, false);
        // Fills the @BindView fields, which stay null until this runs, so onViewCreated depends on
        // it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        setupBannerView();
        setupPublishDateView();
        setupAnswerTimeView();
        respondentsView.setText(String.valueOf(summary.getNumberOfRespondents()));
        // Tabs only help with two or more questions; with one or none the strip is hidden and the
        // pager alone shows the content.
        if (summary.getSurvey().getQuestions().size() > 1) {
            // Passing true makes the tab strip follow adapter changes, which is why the adapter
            // can be set after this and the tabs still fill in.
            tabsView.setupWithViewPager(pagerView, true);
        } else {
            tabsView.setVisibility(View.GONE);
        }
        pagerView.setAdapter(new QuestionAdapter());
    }

    private void setupBannerView() {
        Ad banner = summary.getAd();
        if (banner == null) {
            bannerView.setVisibility(View.GONE);
        } else {
            // Loads into a custom target so the bitmap, the optional background and the fade-in
            // are applied together once the image arrives.
            GlideApp.with(this)
                    .asBitmap()
                    .load(banner.getMedia().getSource())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bannerView.setImageBitmap(resource);
                            // The colour is optional. When present it must be a string
                            // Color.parseColor accepts, such as "#RRGGBB", or parsing throws.
                            if (banner.getBackgroundColor() != null) {
                                bannerView.setBackgroundColor(Color.parseColor(banner.getBackgroundColor()));
                            }
                            // Fades the banner to full opacity over 500 ms.
                            bannerView.animate().alpha(1f).setDuration(500).start();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load hides the banner rather than leaving an empty slot.
                            bannerView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @OnClick(R.id.banner)
    void onBannerClick() {
        Ad ad = summary.getAd();
        // The click is reported first, whichever destination follows.
        new Requester<>(new MobileAdClick(ad.getId())).execute();
        // An ad with a link opens it in an app that handles ACTION_VIEW; otherwise the
        // advertiser's company page is fetched and shown.
        if (ad.getLink() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
        } else {
            new CompanyFetcher(getNavigation()).fetch(ad.getCompany().getId());
        }
    }

    private void setupPublishDateView() {
        // Unpublished surveys show a dash instead of a date.
        if (summary.getSurvey().isPublished()) {
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
            publishDateView.setText(dateFormat.format(summary.getSurvey().getPublishDate()));
        } else {
            publishDateView.setText("-");
        }
    }

    private void setupAnswerTimeView() {
        // A limit of zero or less counts as no limit, so the field is hidden.
        if (summary.getSurvey().getAnswerTimeLimit() <= 0) {
            timeAllocatedView.setVisibility(View.GONE);
        } else {
            // The three returned parts fill the three placeholders of n_n_n_h in order.
            int[] time = DateUtils.secondsToHoursMinutesSeconds(summary.getSurvey().getAnswerTimeLimit());
            timeAllocatedView.setText(getString(R.string.n_n_n_h, time[0], time[1], time[2]));
        }
    }

    /**
     * Pages map one-to-one to the survey's questions, and each page's key object is its view.
     */
    private final class QuestionAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // ViewPager expects instantiateItem to add the page to the container itself. The page
            // is built from the whole summary plus the question position.
            SurveyQuestionSummaryView item = SurveyQuestionSummaryView.createView(summary, position, requireContext());
            container.addView(item);
            return item;
        }

        @Override
        public int getCount() {
            return summary.getSurvey().getQuestions().size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = summary.getSurvey().getQuestions().indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view added in instantiateItem, since the object is that view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // True only for the page view itself, because instantiateItem returns the view as its
            // key.
            return view == object;
        }
    }
}
