/*
 * Drives CommonMapDetailActivity through Robolectric with the extras it reads, then checks its
 * title, picture count, row list and the activities its taps start. open builds the intent used by
 * the first two tests: the bean under "commonbean", a fixed title, and the rows DetailListBuilder
 * builds from the bean with argument 0 under "listbean". The third test builds its own intent with
 * neither bean nor rows. Each getNextStartedActivity call consumes one started intent, so the
 * checks must follow the order of the taps.
 */
package com.gardetia.smartcity.activities.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map detail, opened as the merchant map's info window opens it ("commonbean", "title" and the
 * "listbean" rows that DetailListBuilder makes), and the image detail that its picture opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class CommonMapDetailActivityTest {

    /**
     * setup() runs create, start and resume, so the views and list adapter are filled when the
     * caller reads them.
     */
    private static CommonMapDetailActivity open(CommonBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMapDetailActivity.class);
        Bundle bundle = new Bundle();
        // The built rows are cast to Serializable so they can travel as a bundle extra; the cast
        // throws ClassCastException if the returned list is not Serializable.
        bundle.putSerializable("listbean", (Serializable) DetailListBuilder.getInstance().buildDetails(0, bean));
        intent.putExtra("commonbean", bean);
        intent.putExtra("title", "详情");
        intent.putExtras(bundle);
        return Robolectric.buildActivity(CommonMapDetailActivity.class, intent).setup().get();
    }

    @Test
    public void merchantDetailListsItsRowsAndOpensItsPictures() {
        // Two image URLs make the count label read "2" and give the image detail two pages.
        CommonBean bean = new Gson().fromJson("{\"name\":\"近的商家\",\"address\":\"南路1号\",\"type\":\"个体\","
                + "\"content\":\"百货\",\"qualification\":\"有\",\"reputation\":\"4\",\"tel\":\"0510-1\","
                + "\"image\":[\"https://m.smartcity.example:11111/a.png\",\"https://m.smartcity.example:11111/b.png\"]}", CommonBean.class);
        CommonMapDetailActivity screen = open(bean);
        assertEquals("详情", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        ListView rows = (ListView) screen.findViewById(R.id.lv_map);
        // The second test reads row 6 as the phone row with only three fields set, so row
        // positions do not shift with the filled fields: 0 is the name, 5 the reputation, 6 the
        // phone.
        assertEquals(7, rows.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so no layout pass of the
        // ListView is needed.
        View name = rows.getAdapter().getView(0, null, rows);
        assertEquals("近的商家", ((TextView) name.findViewById(R.id.tv_content)).getText().toString());
        // The reputation row (mark 0) is shown as stars instead of text.
        View stars = rows.getAdapter().getView(5, null, rows);
        assertEquals(View.GONE, stars.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, stars.findViewById(R.id.starBar).getVisibility());

        // The tap starts ImageDetailActivity; that intent is then built into a real activity to
        // check its pager.
        screen.findViewById(R.id.img_pic).performClick();
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), pictures.getComponent().getClassName());
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, pictures).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.big_img_vp);
        assertEquals(2, pager.getAdapter().getCount());
        // The counter reads page position plus one over the page count: "1/2" at start, and after
        // setCurrentItem(1) it follows to "2/2".
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void tappingTheLastRowsNumberCallsIt() {
        // An empty image array still yields seven rows, and index 6 is still the phone row.
        CommonBean bean = new Gson().fromJson("{\"name\":\"近的商家\",\"reputation\":\"4\",\"tel\":\"0510-1\",\"image\":[]}", CommonBean.class);
        CommonMapDetailActivity screen = open(bean);
        // CALL_PHONE is granted before the tap, so the call can start once the dialog is
        // confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView rows = (ListView) screen.findViewById(R.id.lv_map);
        View tel = rows.getAdapter().getView(6, null, rows);
        tel.findViewById(R.id.tv_content).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).callback.onConfirm();
        // Nothing starts on the tap alone; the call intent appears only after onConfirm is invoked
        // on the dialog's callback, carrying the number as a tel: URI.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0510-1", call.getDataString());
    }

    @Test
    public void withoutABeanTheNoDataPanelShows() {
        // Only a title and an empty bundle: no "commonbean" and no "listbean" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMapDetailActivity.class);
        intent.putExtra("title", "详情");
        intent.putExtras(new Bundle());
        CommonMapDetailActivity screen = Robolectric.buildActivity(CommonMapDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_map).getVisibility());
        // With no bean there are no pictures: a tap on the picture opens nothing.
        screen.findViewById(R.id.img_pic).performClick();
        // null means the picture tap started no activity at all.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
