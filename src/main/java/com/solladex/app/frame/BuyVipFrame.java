/*
 * Loads the VIP plans into a list. Tapping a plan creates an order for its id and hands the order
 * number to BillingStandIn.pay. Both the pay callback and every resume ask the server about that
 * order. When the server reports it paid, the order is cleared, message 5043 is sent, a tip shows
 * and the screen closes. orderNo is the state shared between buying and checking.
 */
package com.solladex.app.frame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.entity.Order;
import com.solladex.base.entity.VipPlan;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.ui.base.HiLoadablePage;

import java.util.List;

import standin.BillingStandIn;

/** 购买会员: a tapped plan is ordered and paid; once the server has the payment, 5043 is sent. */
public class BuyVipFrame extends AppCompatActivity {
    private final CommonMethods commonMethods = HiManager.getBean(CommonMethods.class);
    private ListView listView;
    /**
     * Set when an order is created and cleared once it is paid; while it is null, checkOrder does
     * nothing.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        commonMethods.getVipList(new LoadingSubscriber<>(new SubscriberOnNextListener<List<VipPlan>>() {
            @Override
            public void onNext(final List<VipPlan> plans) {
                // ArrayAdapter with simple_list_item_1 shows each plan's toString().
                listView.setAdapter(new ArrayAdapter<>(BuyVipFrame.this, android.R.layout.simple_list_item_1, plans));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter wraps this same list, so the tapped position indexes it
                        // directly.
                        buy(plans.get(position));
                    }
                });
            }
        }));
    }

    private void buy(VipPlan plan) {
        commonMethods.createOrder(new LoadingSubscriber<>(new SubscriberOnNextListener<Order>() {
            @Override
            public void onNext(Order order) {
                orderNo = order.getOrder_no();
                BillingStandIn.pay(BuyVipFrame.this, orderNo, new BillingStandIn.PayCallback() {
                    @Override
                    public void onPayResult(boolean paid) {
                        // The paid flag is not read here; the server's order state decides.
                        checkOrder();
                    }
                });
            }
        }), plan.getId());
    }

    /** Asks the server whether the waiting order is paid; on coming back from paying, too. */
    private void checkOrder() {
        if (orderNo == null) {
            return;
        }
        commonMethods.queryOrder(new NoLoadingSubscriber<>(new SubscriberOnNextListener<Order>() {
            @Override
            public void onNext(Order order) {
                if (order.isPaid()) {
                    // Cleared before finishing so a later resume does not query the order again.
                    orderNo = null;
                    HiLoadablePage.sendPageMessage(5043, null);
                    Util.showToastTip("购买成功");
                    finish();
                } else {
                    Util.showToastTip("支付未完成");
                }
            }
        }), orderNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first start, when orderNo is still null and the check returns at once.
        checkOrder();
    }
}
