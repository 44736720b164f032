/*
 * Tests the photo wall for uid 3. It covers editing with no photos, adding three picked pictures,
 * opening one in the viewer, and deleting a selected one. Each step is checked against the list
 * the server returns from QuerUploadPhotoList.
 */
package com.dalmevel.kmtl.activity.my;

import android.view.View;

import com.dalmevel.kmtl.R;
import com.dalmevel.kmtl.activity.PhotoReviewAcitivty;
import com.dalmevel.kmtl.view.xrecyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class UserPhotoActivityTest extends MyCase {

    /**
     * Fetches the server's list directly, outside the app, so the counts are the stored ones.
     */
    private static JSONArray photos() throws Exception {
        String answer = new String(read(backend().baseUrl() + "api2/AccountApi/QuerUploadPhotoList?uid=3"), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONObject("result").getJSONArray("list");
    }

    @Test
    public void wallTakesThreePhotosShowsOneAndDeletesTheSelected() throws Exception {
        UserPhotoActivity wall = open(R.id.my_photo_tv, UserPhotoActivity.class).get();
        XRecyclerView grid = wall.findViewById(R.id.xrv_photos);
        View add = wall.findViewById(R.id.btn_take_photo);
        click(wall, R.id.tv_edit);
        waitForToast("暂无图片可编辑");
        click(add);
        pick(wall, 3);
        // The add button hides once three photos are in, and position 3 exists only when all three
        // rows are bound.
        waitUntil(() -> add.getVisibility() == View.GONE && grid.findViewHolderForAdapterPosition(3) != null);
        assertEquals(3, photos().length());

        click(grid.findViewHolderForAdapterPosition(1).itemView);
        PhotoReviewAcitivty review = started(PhotoReviewAcitivty.class).get();
        // The row at position 1 opens the server's first photo.
        assertEquals(photos().getJSONObject(0).getString("text"), review.getIntent().getStringExtra("url"));
        // A tap on the photo hides the viewer's top bar.
        click(review, R.id.sdv_photo);
        assertEquals(View.GONE, review.findViewById(R.id.top_rl).getVisibility());

        click(wall, R.id.tv_edit);
        // Deleting with nothing ticked only asks for a selection.
        click(wall, R.id.btn_del_photo);
        clickText(dialog(), "确定");
        waitForToast("请选择照片");
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        click(wall, R.id.btn_del_photo);
        clickText(dialog(), "确定");
        waitForToast("删除成功!");
        // After one deletion the server holds two photos, and the add button shows again.
        assertEquals(2, photos().length());
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
