/*
 * Collapses a CoordinatorLayout's AppBarLayout while a RecyclerView list scrolls on, and expands
 * it again once the first item is fully back in view. The single listener added per call finds the
 * app bar lazily by id from the root view. It remembers the last state it asked for, so each
 * change of direction animates only once.
 */
package chat.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollAppBarHelper {

    /**
     * 给 RecyclerView 绑定监听，滑动时自动展开 / 收起 AppBarLayout
     */
    public static void attachAppBarAutoHide(@NonNull RecyclerView rv, int appBarId) {
        // Each call adds a new listener with its own state, so attaching twice to one RecyclerView
        // gives two independent listeners.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Null means no state has been requested yet, so the first vertical scroll in either
            // direction can trigger an animation.
            public Boolean lastExpanded; // 上一次状态，避免重复动画
            public AppBarLayout appBar;

            @Override
            public void onScrolled(@NonNull RecyclerView r, int dx, int dy) {
                if (dy == 0) {
                    return;   // 没有竖直滚动就忽略
                }
                // 首次找到 AppBarLayout
                if (appBar == null) {
                    View root = r.getRootView();
                    View v = root.findViewById(appBarId);
                    // The lookup is retried on every scroll until a matching view with a
                    // CoordinatorLayout parent exists. After that, the reference is cached for the
                    // listener's life.
                    if (!(v instanceof AppBarLayout) ||
                            !(v.getParent() instanceof CoordinatorLayout)) {
                        return;   // 没找到，直接放过
                    }
                    appBar = (AppBarLayout) v;
                }

                if (!(r.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;   // 目前只处理 LinearLayoutManager
                }
                LinearLayoutManager lm = (LinearLayoutManager) r.getLayoutManager();
                // This is -1 when no item is fully visible. -1 counts as the top for expanding but
                // never as past the top for collapsing. Example: dy = 12, firstVisible = 3 and
                // lastExpanded null collapse the bar and store false; a later dy = 5 then does
                // nothing.
                int firstVisible = lm.findFirstCompletelyVisibleItemPosition();

                // 向上滚（手指往上，dy>0）→ 第 0 条以下，折叠
                if (dy > 0 && firstVisible > 0 && !Boolean.FALSE.equals(lastExpanded)) {
                    appBar.setExpanded(false, true);
                    lastExpanded = false;
                }
                // 向下滚（手指往下，dy<0）→ 到第 0 条，展开
                else if (dy < 0 && firstVisible <= 0 && !Boolean.TRUE.equals(lastExpanded)) {
                    appBar.setExpanded(true, true);
                    lastExpanded = true;
                }
            }
        });
    }
}
