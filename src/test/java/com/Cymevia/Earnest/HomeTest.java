/*
 * Checks navigation for a signed-in user. The drawer first shows the Invite fragment and maps each
 * menu row either to an activity or to a fragment in the container. The dashboard shows the user's
 * points and updates them live, and each card starts its own screen. Each screen a card names is
 * then started itself, so it must open without throwing.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

/** The drawer (MainDrawerActivity), the dashboard (Bet_dashboard_main) and the screens it opens. */
public class HomeTest extends AppTest {

    @Test
    public void theDrawerOpensEveryPartThatNothingElseStarts() throws Exception {
        user("0", "0");
        MainDrawerActivity drawer = start(MainDrawerActivity.class);
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Invite);
        ListView menu = drawer.findViewById(R.id.drawer_list);
        // Rows 1 and 2 start no activity, so their entries are null and only rows 0, 3, 4 and 5
        // are checked through next. Row 2 is clicked again after the loop to check that it swaps
        // in Payouts.
        Class<?>[] opened = {Bet_dashboard_main.class, null, null, OfferWall.class, JackpotActivity.class, AboutWorks.class};
        for (int i = 0; i < opened.length; i++) {
            menu.performItemClick(null, i, i);
            idle();
            if (opened[i] != null) {
                assertEquals(opened[i].getName(), next(drawer).getComponent().getClassName());
            }
        }
        menu.performItemClick(null, 2, 2);
        idle();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Payouts);
    }

    @Test
    public void theDashboardFollowsTheBalanceAndEachCardOpensItsScreen() throws Exception {
        user("250", "0");
        Bet_dashboard_main dashboard = start(Bet_dashboard_main.class);
        assertEquals("250", text(dashboard, R.id.my_balance));
        // Writing 300 to the points node updates the shown balance without reopening the
        // dashboard.
        db("Users/" + uid + "/BetAccount/points").setValue("300");
        idle();
        assertEquals("300", text(dashboard, R.id.my_balance));

        int[] cards = {R.id.points_history, R.id.play_game, R.id.game_results, R.id.bid_history, R.id.my_profile,
                R.id.withdraw_fund, R.id.withdraw_history, R.id.deposit_fund, R.id.deposit_history, R.id.how_to_play,
                R.id.game_rates, R.id.notice_card, R.id.contact_us_card};
        // Matched index by index with cards: game_rates and notice_card also open HowToPlay, so
        // there are 13 entries for 11 distinct screens.
        Class<?>[] screens = {TransactionActivity.class, ChooseTime.class, Game_Results_Activity.class, Game_bid_history.class,
                My_account.class, WIthdraw_Activity.class, WithdrawHistory.class, Deposit_F_Activity.class, Deposit_history.class,
                HowToPlay.class, HowToPlay.class, HowToPlay.class, Contact_Us.class};
        for (int i = 0; i < cards.length; i++) {
            click(dashboard, cards[i]);
            Class<?> screen = screens[i];
            assertEquals(screen.getName(), next(dashboard).getComponent().getClassName());
            start(screen.asSubclass(android.app.Activity.class));
        }
    }

    @Test
    public void staticScreensShowTheirTextAndAboutGoesHome() {
        assertTrue(texts(start(HowToPlay.class).getWindow().getDecorView()).contains("Game rates"));
        assertTrue(texts(start(Contact_Us.class).getWindow().getDecorView()).contains("Contact us"));
        AboutWorks about = start(AboutWorks.class);
        // Back on About starts the drawer and also finishes About.
        click(about, R.id.back);
        assertEquals(MainDrawerActivity.class.getName(), next(about).getComponent().getClassName());
        assertTrue(about.isFinishing());
    }
}
