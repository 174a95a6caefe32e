package com.syvovio.smarthome.phone.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.community.MyCommunitySelectActivity;
import com.syvovio.smarthome.phone.member.*;
import com.syvovio.smarthome.phone.member.bean.*;
import com.syvovio.smarthome.phone.property.*;
import com.syvovio.smarthome.phone.property.bean.*;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchScreensTest {
    static Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    static void show(String name, Intent i) {
        try {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
            AppTestHost.waitFor(() -> false);
            System.out.println("SCRATCH OK " + name);
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL " + name + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(6, st.length); k++) System.out.println("SCRATCH   at " + st[k]);
        }
    }
    @Test
    public void screens() throws Exception {
        AppTestHost host = new AppTestHost();
        host.logIn("13800000001", "secret1");
        int roomId = (int) host.server.addRoom("13800000001", 101, "101", "北京阳光花园101");
        long bill = host.server.community.addBill(roomId, 1, "60", "2026-11-01", "2026-11-30");
        UserCommunity com = PropertyHttpDataProvider.getInstance().getUserInfoList("13800000001").getMyComs().get(0);
        MemberInfo m = new MemberInfo();
        m.setUserId(5L); m.setTrueName("x"); m.setUserTypeId(4); m.setUserTypeName("家属"); m.setCellPhone("13800000002"); m.setRoomId(roomId);
        show("MemberInformation", in(MemberInformationActivity.class).putExtra("com.syvovio.smarthome.phone.member.membermanage.member", m).putExtra("memberType", 1).putExtra("memberRoom", "r").putExtra("memberRoomId", roomId));
        MemberMessageInfo mi = new MemberMessageInfo();
        mi.setInviteMsgId(9L); mi.setRoomId(roomId); mi.setRoomName("r"); mi.setSenderName("s"); mi.setSenderPhone("13800000001");
        show("NewFamilyJoinInfo", in(NewFamilyJoinInfoActivity.class).putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo", mi));
        AuthorizeHouseBean h = new AuthorizeHouseBean();
        h.setHouseId(roomId); h.setHouseName("101"); h.setUserTypeName("业主"); h.setOwnerPhoneNum("13800000001");
        java.util.HashMap<Integer, String> types = new java.util.HashMap<>(); types.put(4, "家属");
        h.setUserTypeMap(types);
        show("CharactorExist", in(CharactorExistActivity.class).putExtra(ChoseFloorHouseActivity.EXTRA_AUTHORIZE_HOUSE_BEAN, h));
        show("SubmitUserInfo", in(SubmitUserInfoActivity.class).putExtra(ChoseFloorHouseActivity.EXTRA_AUTHORIZE_HOUSE_BEAN, h));
        show("MyCommunitySelect", in(MyCommunitySelectActivity.class).putExtra("cityCode", "110100").putExtra("cityName", "北京"));
        show("PaymentBillDetail", in(PaymentBillDetailActivity.class).putExtra("bill_id", bill).putExtra("pay", false));
        show("ChooseHouseList", in(ChooseHouseListActivity.class).putExtra("user_community", com));
        show("PaymentBill", in(PaymentBillActivity.class).putExtra("user_community", com));
        String orderNo = PropertyHttpDataProvider.getInstance().getOrderForPayment(101, roomId, java.util.Collections.singletonList(bill), "13800000001").getOrderNo();
        RoomOrderVo o = PropertyHttpDataProvider.getInstance().getOrderList(101, roomId, 1, 20, 0).getOrders().get(0);
        show("PropertyOrderDetail", in(com.syvovio.smarthome.phone.property.PaymentOrderDetailActivity.class).putExtra("data", o).putExtra("user_community", com));
        show("Unionpay", in(UnionpayWebViewActivity.class).putExtra("web_content", "<html><body>x</body></html>").putExtra("title", "t"));
        show("PaymentChooseHouse", in(PaymentChooseHouseActivity.class));
        show("MainBillEmpty", in(MainBillActivity.class).putExtra("user_community", com));
        show("ChooseHousePropertyEmpty", in(ChooseHousePropertyActivity.class));
        show("PolicyActivity", in(PolicyActivity.class));
        host.stop();
    }
}
