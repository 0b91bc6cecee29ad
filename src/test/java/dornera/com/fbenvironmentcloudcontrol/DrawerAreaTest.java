/*
 * Drives the area drawer fragment inside a bare activity after logging in, reads the tree's rows
 * by their name text, and records what the drawer's listener reports. The test waits for the tree
 * to load asynchronously, folds the first row, reloads with setUpdate, then checks and unchecks
 * one row's box and confirms each time. After each confirm it asserts the listener calls, the
 * selected-area label and the latest toast.
 */
package dornera.com.fbenvironmentcloudcontrol;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.newfragment.NEWDrawerAreaFragment;
import dornera.com.fbenvironmentcloudcontrol.treelist.Node;

import static org.junit.Assert.assertEquals;

/**
 * The area drawer against the cloud server stand-in: the group tree, folding, reloading and
 * reporting the checked area.
 */
public class DrawerAreaTest extends CloudTestBase {

    /**
     * Joins the name text of every adapter position with single spaces. Every position must
     * already have a laid-out view, so callers first wait for the last row's view; otherwise
     * findViewByPosition gives null and the lookup on it throws.
     */
    private static String rows(RecyclerView tree) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            View row = tree.getLayoutManager().findViewByPosition(i);
            s.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.tv_name)).getText());
        }
        return s.toString();
    }

    @Test
    public void drawerShowsTheGroupTreeAndReportsTheCheckedArea() {
        loginAs("demo", "123456");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NEWDrawerAreaFragment drawer = new NEWDrawerAreaFragment();
        List<String> picked = new ArrayList<>();
        drawer.setOnSelectedListener(new NEWDrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                picked.add(node.getId());
            }

            @Override
            public void noSelectedClicked() {
                picked.add("none");
            }
        });
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        RecyclerView tree = a.findViewById(R.id.recycleview_device_tree);
        // Both conditions must hold, because the count can reach four before layout has given the
        // last row a view.
        waitFor(() -> tree.getAdapter().getItemCount() == 4 && tree.getLayoutManager().findViewByPosition(3) != null);
        assertEquals("济南基地 冷库区 大棚区 物流车队", rows(tree));

        // Folding the base hides its areas; a reload shows the tree once again, unfolded.
        tree.getLayoutManager().findViewByPosition(0).performClick();
        // Folding the first row drops the two rows under it, so the first and fourth names remain.
        waitFor(() -> tree.getAdapter().getItemCount() == 2);
        assertEquals("济南基地 物流车队", rows(tree));
        drawer.setUpdate();
        // The count leaving two and the fourth row getting a view together show that the reload
        // has rebuilt the tree and laid it out.
        waitFor(() -> tree.getAdapter().getItemCount() != 2 && tree.getLayoutManager().findViewByPosition(3) != null);
        assertEquals("济南基地 冷库区 大棚区 物流车队", rows(tree));

        // Position 1 is the second row, whose node id reaches the listener as 11 on confirm.
        tree.getLayoutManager().findViewByPosition(1).findViewById(R.id.cb).performClick();
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("[11]", picked.toString());
        assertEquals("当前区域：冷库区", ((TextView) a.findViewById(R.id.tv_selected_area)).getText().toString());
        assertEquals("已切换到冷库区", ShadowToast.getTextOfLatestToast());

        // A second click on the same box unchecks it, so confirming calls noSelectedClicked, which
        // appends "none".
        tree.getLayoutManager().findViewByPosition(1).findViewById(R.id.cb).performClick();
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("[11, none]", picked.toString());
        assertEquals("查看全部设备", ShadowToast.getTextOfLatestToast());
    }
}
