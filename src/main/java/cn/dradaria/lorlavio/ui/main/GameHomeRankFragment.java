/*
 * Reuses the parent rank fragment's view but collapses its header, and supplies a
 * GameRankPresenter that is built and initialized in initPresenter.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zte.quickgame.R;

/**
 * 首页排行页面，隐藏排行头部
 */
public class GameHomeRankFragment extends HomeRankFragmentNew {

    @Override
    @Nullable
    public View buildView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.buildView(inflater, container, savedInstanceState);
        // GONE, unlike INVISIBLE, also frees the header's space in the layout.
        view.findViewById(R.id.layout_header_home_rank_new).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initPresenter() {
        presenter = new GameRankPresenter(this);
        // Runs init only after the inherited presenter field is assigned.
        presenter.init();
    }
}
