/*
 * Maps each fixed page type to a URL and a title resource. It applies them either to a
 * WebViewActivity_ intent or to a WebViewFragment_ builder, so the same page can open full screen
 * or be embedded. setup(int) is the single table that both builder overloads read. A separate
 * overload opens any URL with a plain title string.
 */
package com.almenia.viralvet.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.fragments.WebViewFragment;
import com.almenia.viralvet.fragments.WebViewFragment_;

public class WebViewActivityFactory {

    /**
     * The only accepted values of type; any other value throws.
     */
    public final static int Type_FAQs = 0;
    public final static int Type_PrivacyPolicy = 1;
    public final static int Type_TermsOfService = 2;

    /**
     * Pairs one page's url with its title string resource.
     */
    private static class StaticInfo {

        public final String url;
        public final int resId;

        private StaticInfo(String url, int resId) {
            this.url = url;
            this.resId = resId;
        }

    }

    public static void startActivity(Context context, int type) {
        setup(WebViewActivity_.intent(context), type).start();
    }

    public static void startActivity(Fragment fragment, int type) {
        setup(WebViewActivity_.intent(fragment), type).start();
    }

    /**
     * titleResId stays unset at 0, so WebViewActivity falls back to this title.
     */
    public static void startActivity(Context context, String url, String title) {
        WebViewActivity_
                .intent(context)
                .url(url)
                .title(title)
                .start();
    }

    public static WebViewFragment createFragment(int type) {
        return setup(WebViewFragment_.builder(), type).build();
    }

    /**
     * For example, Type_PrivacyPolicy puts its url and R.string.Privacy_Policy on the intent as
     * titleResId.
     */
    private static WebViewActivity_.IntentBuilder_ setup(WebViewActivity_.IntentBuilder_ intentBuilder, int type) {
        StaticInfo staticInfo = setup(type);
        return intentBuilder
                .url(staticInfo.url)
                .titleResId(staticInfo.resId);
    }

    private static WebViewFragment_.FragmentBuilder_ setup(WebViewFragment_.FragmentBuilder_ fragmentBuilder, int type) {
        StaticInfo staticInfo = setup(type);
        return fragmentBuilder.url(staticInfo.url).titleResId(staticInfo.resId);
    }

    private static StaticInfo setup(int type) {

        final String url;
        final int resId;

        switch (type) {
            case Type_FAQs:
                url = "http://www.company.example/app/faqs.html";
                resId = R.string.FAQs;
                break;

            case Type_PrivacyPolicy:
                url = "http://www.company.example/app/privacy.html";
                resId = R.string.Privacy_Policy;
                break;

            case Type_TermsOfService:
                url = "http://www.company.example/app/terms.html";
                resId = R.string.Terms_of_Service;
                break;

            default:
                // Unchecked exception, so a bad type fails the caller's start or build call before
                // anything is shown.
                throw new RuntimeException("Bad type");

        }

        return new StaticInfo(url, resId);

    }

}
