/*
 * Parses a three-item carousel with the project's custom Gson, sets it on a CarouselContentView
 * and inspects the cards it builds. The item with an empty component list yields no card, so two
 * cards remain, and the card without buttons hides its button row. Clicks are captured through the
 * Kotlin listener, which must return Unit.INSTANCE when called from Java. The second test sets one
 * centred item and then the full carousel on a view, attaches it to an activity and lets layout
 * run. It expects the scroll container's left padding to end at zero.
 */
package io.channel.plugin.android.presentation.common.message.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.util.ParseUtils;

import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.api.Carousel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A carousel message renders one card per item that has components, with its title and buttons;
 * a tap on a card reports the card's action as LINK and a tap on a button its action as BUTTON.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselContentViewTest {

  /**
   * Item one has a card action and a Buy button, item two has no components, and item three has
   * only a title. The middle item is the one expected to be dropped.
   */
  private static final String CAROUSEL = "{\"items\":["
      + "{\"action\":{\"type\":\"web\",\"attributes\":{\"url\":\"https://shop.test/shoes\"}},"
      + "\"components\":[{\"type\":\"title\",\"value\":\"Shoes\"},"
      + "{\"type\":\"button\",\"value\":{\"title\":\"Buy\",\"colorVariant\":\"green\","
      + "\"action\":{\"type\":\"web\",\"attributes\":{\"url\":\"https://shop.test/buy\"}}}}]},"
      + "{\"components\":[]},"
      + "{\"components\":[{\"type\":\"title\",\"value\":\"Hat\"}]}"
      + "]}";

  /**
   * Keeps the action and target of each reported click, so their order and targets can be checked
   * after all the taps.
   */
  private static class Click {
    final Action action;
    final ClickTarget target;

    Click(Action action, ClickTarget target) {
      this.action = action;
      this.target = target;
    }
  }

  @Test
  public void rendersCardsAndReportsCardAndButtonClicks() {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
    Carousel carousel = ParseUtils.getCustomGson().fromJson(CAROUSEL, Carousel.class);
    CarouselContentView view = new CarouselContentView(context);
    List<Click> clicks = new ArrayList<>();
    // The listener is a Kotlin function type, so this Java lambda has to return Unit.INSTANCE.
    view.setOnActionClickListener((action, target) -> {
      clicks.add(new Click(action, target));
      return Unit.INSTANCE;
    });

    view.setCarousel(carousel);

    LinearLayout cards = view.findViewById(R.id.ch_layoutCarouselContainer);
    assertEquals(View.VISIBLE, view.getVisibility());
    // Three items give only two cards, because the item with empty components is skipped.
    assertEquals(2, cards.getChildCount());
    CarouselItemView shoes = (CarouselItemView) cards.getChildAt(0);
    CarouselItemView hat = (CarouselItemView) cards.getChildAt(1);
    assertEquals("Shoes", ((TextView) shoes.findViewById(R.id.ch_textCarouselItemTitle)).getText().toString());
    assertEquals("Hat", ((TextView) hat.findViewById(R.id.ch_textCarouselItemTitle)).getText().toString());
    ViewGroup hatButtons = hat.findViewById(R.id.ch_layoutCarouselItemButtons);
    // The hat item has no button components, so its button row is hidden.
    assertEquals(View.GONE, hatButtons.getVisibility());

    // The hat item carries no action, and the test expects its tap to report nothing, which leaves
    // two clicks out of three taps.
    shoes.performClick();
    ViewGroup shoeButtons = shoes.findViewById(R.id.ch_layoutCarouselItemButtons);
    assertEquals(1, shoeButtons.getChildCount());
    shoeButtons.getChildAt(0).performClick();
    hat.performClick();

    assertEquals(2, clicks.size());
    // assertSame shows that the listener receives the parsed action object itself.
    assertSame(carousel.getItems().get(0).getAction(), clicks.get(0).action);
    assertEquals(ClickTarget.LINK, clicks.get(0).target);
    // The button click carries the button's own action, whose URL differs from the card's.
    assertEquals("https://shop.test/buy", ((Action.Web) clicks.get(1).action).getAttributes().getUrl());
    assertEquals(ClickTarget.BUTTON, clicks.get(1).target);
  }

  @Test
  public void aLoneCardCentredBeforeLayoutLeavesNoPaddingOnTheCardsBoundAfterIt() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Carousel carousel = ParseUtils.getCustomGson().fromJson(CAROUSEL, Carousel.class);
    CarouselContentView view = new CarouselContentView(new ContextThemeWrapper(activity, R.style.ChannelPluginTheme));
    view.setCenterWhenSingle(true);
    // The lone Hat item is set first with centring on. setCarousel then binds the two-card
    // carousel before any layout has run, so the padding computed for one card must not remain.
    view.setItems(carousel.getItems().subList(2, 3));
    view.setCarousel(carousel);

    activity.setContentView(view);
    // Idling the main looper runs the pending layout passes and posted work before the padding is
    // read.
    shadowOf(getMainLooper()).idle();
    assertEquals(0, view.findViewById(R.id.ch_scrollCarousel).getPaddingLeft());
  }
}
