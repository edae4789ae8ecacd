package com.mirino.collagemaker.activity.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.branefen.core.FilterItem2;
import com.branefen.core.PrefsUtil;
import com.mirino.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.resource.widget.BMWBHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The like button of the PIP filter bar: a liked filter is kept as a "name,type,icon" triple in
 * prefs FilterLike/IsFilterLike, shows up in the Favorite group after the original, and a second
 * tap takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class PipFilterLikeTest {

    @Test
    public void likedFilterIsStoredListedInFavoritesAndUnliked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIPFilterView bar = new PIPFilterView(activity, 0);
        final FilterItem2[] chosen = new FilterItem2[1];
        bar.setOnSquareUiFilterToolBarViewListener((item, index, group, liked) -> chosen[0] = (FilterItem2) item);
        View like = bar.findViewById(R.id.btn_filter_like);

        openGroup(bar, R.id.filter_group_classic);
        ((BMWBHorizontalListView) bar.findViewById(R.id.hrzlvFilter2)).performItemClick(null, 1, 1);
        assertEquals(GPUFilterType.BRANNAN, chosen[0].getFilterType());
        like.performClick();
        String stored = PrefsUtil.getString(activity, "FilterLike", "IsFilterLike");
        assertEquals("Brannan,BRANNAN,filter/group/classic.png", stored);
        assertTrue(like.isSelected());

        openGroup(bar, R.id.filter_group_favorite);
        BMWBHorizontalListView favorites = bar.findViewById(R.id.hrzlvFilter0);
        assertEquals(2, favorites.getAdapter().getCount());
        favorites.performItemClick(null, 1, 1);
        assertEquals(GPUFilterType.BRANNAN, chosen[0].getFilterType());
        assertTrue(chosen[0].getIsShowLikeIcon());
        // the original, first in Favorite, cannot be liked
        favorites.performItemClick(null, 0, 0);
        assertEquals(View.INVISIBLE, like.getVisibility());

        openGroup(bar, R.id.filter_group_classic);
        ((BMWBHorizontalListView) bar.findViewById(R.id.hrzlvFilter2)).performItemClick(null, 1, 1);
        assertTrue(like.isSelected());
        like.performClick();
        assertEquals("", PrefsUtil.getString(activity, "FilterLike", "IsFilterLike"));
        openGroup(bar, R.id.filter_group_favorite);
        assertEquals(1, ((BMWBHorizontalListView) bar.findViewById(R.id.hrzlvFilter0)).getAdapter().getCount());
    }

    /** Taps the group's header, which opens its list and closes the others. */
    private static void openGroup(PIPFilterView bar, int groupId) {
        ((ViewGroup) bar.findViewById(groupId)).getChildAt(0).performClick();
    }
}
