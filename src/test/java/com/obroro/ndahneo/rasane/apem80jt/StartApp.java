/*
 * Writes the home screen out as text. After TestServer.start it builds MainPage with a launcher
 * intent, runs the main looper until the trending card shows, lays the card area out 1080 pixels
 * wide and walks its views. The output is the toolbar title, each drawer entry, then every visible
 * non-empty text in the cards, indented by nesting depth. Nothing is asserted.
 */
package com.obroro.ndahneo.rasane.apem80jt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.activity.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, not a test: starts the stand-in server, starts MainPage as a
 * launcher would and prints what the screen shows. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        TestServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainPage page = Robolectric.buildActivity(MainPage.class, launcher).setup().get();
        View cards = page.findViewById(R.id.layoutTop);
        // Up to 100 rounds of idle plus a 50 ms sleep, about five seconds. If the card never
        // shows, the loop simply ends and prints whatever has loaded, without failing.
        for (int i = 0; i < 100 && page.findViewById(R.id.cardViewTrending).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // An explicit measure and layout: width exactly 1080 and height unbounded, so no card is
        // cut off by a screen height.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cards.layout(0, 0, 1080, cards.getMeasuredHeight());

        System.out.println("Toolbar: " + ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        NavigationView navigation = page.findViewById(R.id.navigationView);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            System.out.println("Drawer: " + navigation.getMenu().getItem(i).getTitle());
        }
        print(cards, "");
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so GONE cards and all their texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of layoutTop get no indent, so each card starts at the margin and every
                // deeper level inside a card adds two spaces.
                print(((ViewGroup) view).getChildAt(i), view.getId() == R.id.layoutTop ? "" : indent + "  ");
            }
        }
    }
}
