/*
 * Lists gift coupons of the type given in the "type" argument, paging 20 at a time through
 * FilterSetModel search requests. Type 3 is a combined list: it first requests type 2, and
 * loadMore later switches the source to type 1. wrapList turns each model into a GiftBean tagged
 * with the type currently being fetched and keeps that list. A pick-up event can then mark the
 * matching coupon and refresh the view.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.GiftCouponClipboard;
import app.config2.ObservableDataList;

import views.AppListView;

import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftCouponBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GiftListPresenter2 extends BaseListPresenter<GiftModel, List<GiftBean>>{

    /**
     * pickType keeps the type that was asked for, and requestType is the type currently being
     * fetched; for example, 3 starts as 2 and becomes 1 after the switch.
     */
    private int pickType = 0;
    private int requestType = 0;
    private AppListView<List<GiftBean>> view;
    private ArrayList<GiftBean> gifts;
    
    public GiftListPresenter2(AppListView<List<GiftBean>> view, Bundle data) {
        super(view, data);
        this.view = view;
        int type = data.getInt("type");
        pickType = type;
        if(pickType == 3)
            requestType = 2;
        else
            requestType = type;
    }

    /**
     * Finds the coupon whose id matches the picked one, copies its code into pickedCode and sends
     * the whole list to the view again. Beans without a coupon are skipped, and the loop stops at
     * the first match.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_gift_pick_up")
    private void pickUpSuccess(GiftCouponClipboard data) {
        for(int i = 0; i <gifts.size(); i++){
            GiftBean bean = gifts.get(i);
            GiftCouponBean gift = bean.getCoupon();
            if(gift == null)
                continue;
            if(gift.getId() == data.getCoupon().getId()){
                gift.setPickedCode(gift.getCouponCode());
                view.setListData(gifts);
                break;
            }
        }
    }
    
    /**
     * Uses the same mapping as the constructor: type 3 starts with the type 2 request, and other
     * types are requested as given.
     */
    @Override
    protected ObservableDataList<GiftModel> createDataSource(Bundle arguments) {
        int type = arguments.getInt("type");
        ObservableDataList<GiftModel> models = null;
        if(type == 3){
            models = FilterSetModel.INSTANCE.newSearchRequest(AccountManager2.getInstance().getTokenId(), 2);
        }else
            models = FilterSetModel.INSTANCE.newSearchRequest(AccountManager2.getInstance().getTokenId(), type);
        return models;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    public boolean loadMore() {
        // type 3 lists both kinds: once type 2 is exhausted, continue with type 1
        if(pickType == 3 && requestType == 2){
            // The new source replaces dataList and gets this presenter as observer, so later
            // pages and updates come from the type 1 request.
            ObservableDataList<GiftModel> lives = FilterSetModel.INSTANCE.newSearchRequest(AccountManager2.getInstance().getTokenId(), 1);
            dataList = lives;
            requestType = 1;
            if(dataList != null){
                dataList.addObserver(this);
                dataList.setPageIndex(getPageSize());
            }
            // Returns true without calling super.loadMore, so this call only swaps the source;
            // later calls, with requestType now 1, go to the superclass.
            return true;
        }
        return super.loadMore();
    }

    @Override
    protected List<GiftBean> wrapList(List<GiftModel> list) {
        // Rebuilt on every call, so gifts holds only the latest wrapped list, which is the list
        // pickUpSuccess searches.
        gifts = new ArrayList<GiftBean>();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                GiftBean gift = list.get(i).getGift();
                gift.setType(requestType);
                gifts.add(gift);
            }
        }
        return gifts;
    }
}
