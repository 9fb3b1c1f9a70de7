package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.app.pigeonmarket.model.AddPigeon;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the browsing tests share: lists, spinners and the screens of the container activities. */
public abstract class BrowseTestBase extends AppTestBase {

    /** Runs the main looper's frames for a moment, so lists and pagers lay out. */
    static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The intent a tile gives: its position in a Bundle under Constants.BUNDLE. */
    static Intent tile(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.POSITION, position);
        return new Intent().putExtra(Constants.BUNDLE, bundle);
    }

    /** The signed-in user's token, as the app keeps it. */
    static String token() {
        return Utility.getPreferences(RuntimeEnvironment.getApplication()).getString(Constants.SP_AUTH_TOKEN, null);
    }

    /** A pigeon for sale from the signed-in user, with one picture for both images. */
    static AddPigeon forSale(String name, String image) {
        AddPigeon pigeon = new AddPigeon();
        pigeon.setAuth_token(token());
        pigeon.setPigeon_name(name);
        pigeon.setCountry_code("NL");
        pigeon.setStrain_id("2");
        pigeon.setDistance("3");
        pigeon.setPigeon_price("100");
        pigeon.setImage(image);
        pigeon.setPedigree_image(image);
        return pigeon;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at the position, once the list has rows. */
    static View item(View root, int listId, int position) throws Exception {
        waitFor("rows", () -> count(root, listId) > 0);
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View root, int listId, int position) throws Exception {
        item(root, listId, position).performClick();
        settle();
    }

    /** The counts the country tiles show, in order. */
    static String counts(Activity screen, int listId) throws Exception {
        StringBuilder counts = new StringBuilder(text(item(root(screen), listId, 0), R.id.tv_fancier_count));
        for (int i = 1; i < count(root(screen), listId); i++) {
            counts.append(' ').append(text(item(root(screen), listId, i), R.id.tv_fancier_count));
        }
        return counts.toString();
    }

    /** The screen a container activity (or MainActivity) shows. */
    static Fragment shown(FragmentActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_items_container);
        return shown != null ? shown : activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static View waitForShown(FragmentActivity activity, Class<?> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(activity)));
        settle();
        return shown(activity).getView();
    }

    static void submitShows(Activity form, int message) throws Exception {
        AccountTest.send(form, R.id.btn_submit, form.getString(message));
    }

    /** Picks the option shown as label, once the spinner has its options. */
    static void choose(Activity activity, int spinnerId, String label) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        waitFor("options", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }
}
