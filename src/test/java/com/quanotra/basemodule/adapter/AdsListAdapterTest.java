/*
 * Checks where the list adapters place native ads among plain rows and how they bind both kinds of
 * row. rows builds string rows, and show lays a RecyclerView out at 480 by 5000 px inside a real
 * screen. adPositions finds the indices of ad objects in the row list, which the adapters change
 * in place. Each test builds an ad screen from AdsTestScreens after reset, so the ids and load
 * flags are fresh.
 */
package com.quanotra.basemodule.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.AdsTestScreens;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.nativead.UnifiedNativeAdHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsListAdapterTest {
    @Before
    public void setUp() throws Exception {
        AdsTestScreens.reset();
    }

    private static List<Object> rows(int n) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The text "row i" lets a test find a row after ads are inserted; before the first ad,
            // row 1 stays at position 1.
            rows.add("row " + i);
        }
        return rows;
    }

    /** Lays the list out in a screen, as the app would show it. */
    private static RecyclerView show(StartAppAdsActivity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        // The exact 5000 px height is tall enough for the checked positions to be laid out, so
        // findViewHolderForAdapterPosition returns a holder for them rather than null.
        list.measure(w, View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position has no laid-out holder or if its view lacks
        // the id.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<Integer> adPositions(List<?> rows, Class<?> adType) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // isInstance also matches subclasses of adType.
            if (adType.isInstance(rows.get(i))) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Test
    public void facebookListAdsGoIntoEveryFifthRow() {
        AdsTestScreens.Fb a = Robolectric.buildActivity(AdsTestScreens.Fb.class).setup().get();
        // Starts the native ads manager; idling lets it finish loading before the adapter is built
        // around it.
        a.initNativeListAd();
        ShadowLooper.idleMainLooper();
        List<Object> rows = rows(13);
        RecyclerView list = show(a, new FbDemoAdapter(a, rows, a.nativeAdsManager));
        // With 13 rows, ads at 2, 8 and 14 leave two rows before the first ad and five rows
        // between ads, 16 items in all.
        assertEquals(Arrays.asList(2, 8, 14), adPositions(rows, NativeAd.class));
        assertEquals("row 1", text(list, 1, R.id.tvAnimalName));
        FbRecyclerAdapter.AdHolder ad = (FbRecyclerAdapter.AdHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("Test advertiser", ad.tvAdTitle.getText().toString());
        // The ad holder puts an AdOptionsView into its adChoicesContainer.
        assertTrue(ad.adChoicesContainer.getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void admobListAdsGoInFromRowTwoEveryFifth() {
        AdsTestScreens.AdMob a = Robolectric.buildActivity(AdsTestScreens.AdMob.class).setup().get();
        List<Object> rows = rows(10);
        AdmobDemoAdapter adapter = new AdmobDemoAdapter(a, rows) {
        };
        // The adapter inserts ads only once the looper has run, so idling comes before
        // adPositions.
        ShadowLooper.idleMainLooper();
        // With 10 rows, ads at 2 and 7 sit five positions apart, with four rows between them, 12
        // items in all.
        assertEquals(Arrays.asList(2, 7), adPositions(rows, UnifiedNativeAd.class));
        RecyclerView list = show(a, adapter);
        assertEquals("row 1", text(list, 1, R.id.tvAnimalName));
        // Headlines follow load order, so the first inserted ad shows Test ad 1 and the second
        // shows Test ad 2.
        assertEquals("Test ad 1", text(list, 2, R.id.ad_headline));
        assertEquals("Test ad 2", text(list, 7, R.id.ad_headline));
    }

    @Test
    public void sammatoListBindsTheAdsTheCallerPutIn() {
        AdsTestScreens.Plain a = Robolectric.buildActivity(AdsTestScreens.Plain.class).setup().get();
        // Here the caller puts the ad into the list itself; the adapter only binds it, and the
        // subclass handles plain rows.
        List<Object> rows = new ArrayList<>(Arrays.asList("row 0", new UnifiedNativeAd("n", 3)));
        RecyclerView list = show(a, new SmmatoRecyclerAdapter(a, rows) {
            public void bindViewHolder(Context c, List<?> items, RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText((String) items.get(position));
            }

            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, boolean b, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
        });
        assertEquals("row 0", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // The ad at position 1 gets the adapter's UnifiedNativeAdHolder, not the subclass's
        // TextView holder.
        UnifiedNativeAdHolder ad = (UnifiedNativeAdHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Test ad 3", ((TextView) ad.adView.getHeadlineView()).getText().toString());
    }
}
