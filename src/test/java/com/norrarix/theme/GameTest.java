/*
 * Robolectric tests that drive the app through its UI: they resolve the launcher activity from the
 * manifest, click menu buttons, follow the intent the menu sends into the game activity, and touch
 * board squares, then check board contents, labels and the latest dialog. The helpers build one
 * flow: startGame clicks a button, takes the started intent, sets up the game and draws the board;
 * touch turns row, column pairs into pixel centres, and tap sends a down event and redraws. Each
 * click and dialog button idles the main looper, so queued work has run before any assertion.
 */
package com.norrarix.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.norrarix.theme.BoardView.Square;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a person would: the launcher activity from the manifest, its buttons, the game
 * that they start and touches on the board, drawn first as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Starts the activity that the manifest names for the launcher, as Android does. */
	static TheTTTActivity startMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolving through the package manager makes the test follow whatever activity the
		// manifest marks as launcher; if none resolves, info is null and the next line throws.
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(context, info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The cast fails with ClassCastException if the launcher activity is not TheTTTActivity.
		return (TheTTTActivity) Robolectric.buildActivity(type, launch).setup().get();
	}

	static void click(Activity activity, int id) {
		((Button) activity.findViewById(id)).performClick();
		// Idling runs the tasks the click queued on the main thread, such as showing a dialog or
		// starting an activity, before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The button is one of the AlertDialog.BUTTON_* constants, pressed on whichever dialog was
	 * shown last, so a dialog must already be showing.
	 */
	static void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a menu button and starts the game from the intent that it sends. */
	static BoardPlayActivity startGame(TheTTTActivity menu, int buttonId) {
		click(menu, buttonId);
		// Each call takes one intent off the shadow's queue of started activities, so every
		// startGame consumes the intent its own click sent.
		Intent sent = shadowOf(menu).getNextStartedActivity();
		BoardPlayActivity game = Robolectric.buildActivity(BoardPlayActivity.class, sent).setup().get();
		// The board is drawn once before any touch, as a device draws a frame before input
		// arrives.
		draw(board(game));
		return game;
	}

	static BoardView board(BoardPlayActivity game) {
		return (BoardView) game.findViewById(R.id.boardView);
	}

	static void draw(BoardView view) {
		// The bitmap matches the view's size, so the view must already be laid out:
		// Bitmap.createBitmap throws on a zero width or height.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Touches the centre of each square given as row, column pairs. */
	static void touch(BoardPlayActivity game, int... rowCols) {
		BoardView view = board(game);
		// Integer division leaves any remainder past the last cell; with width 1000 and size 3,
		// cell is 333, and row 2, column 1 is tapped at x 499, y 832.
		int cell = view.getWidth() / view.getBoardSize();
		// Values are read in pairs, the column giving x and the row giving y; an odd count throws
		// at rowCols[k + 1].
		for (int k = 0; k < rowCols.length; k += 2)
			tap(view, rowCols[k + 1] * cell + cell / 2, rowCols[k] * cell + cell / 2);
	}

	static void tap(BoardView view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no ACTION_UP, so these tests depend on the board acting
		// on the down event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		draw(view);
	}

	static String label(BoardPlayActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void menuStartsWithItsFiveButtons() throws Exception {
		TheTTTActivity menu = startMenu();
		assertEquals("Player vs Computer", ((Button) menu.findViewById(R.id.playerVScpu)).getText().toString());
		assertEquals("Player vs Player", ((Button) menu.findViewById(R.id.playerVSplayer)).getText().toString());
		assertEquals("Options", ((Button) menu.findViewById(R.id.options)).getText().toString());
		assertEquals("About", ((Button) menu.findViewById(R.id.about)).getText().toString());
		assertEquals("Exit", ((Button) menu.findViewById(R.id.exit)).getText().toString());
	}

	@Test
	public void aboutShowsItsDialogAndExitFinishesTheMenu() throws Exception {
		TheTTTActivity menu = startMenu();
		click(menu, R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Developed by depositing immense efforts.", dialogMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(menu, R.id.exit);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void playerVsPlayerAlternatesAndAnnouncesTheWinner() throws Exception {
		BoardPlayActivity game = startGame(startMenu(), R.id.playerVSplayer);
		BoardView view = board(game);
		assertEquals(3, view.getBoardSize());
		assertEquals("Player 1 << It's your turn!", label(game, R.id.player1));
		touch(game, 0, 0);
		assertEquals(Square.X, view.getBoardData(0, 0));
		assertEquals("It's your turn! >> Player 2", label(game, R.id.player2));
		// Touching a taken square leaves it unchanged and does not pass the turn: the O asserted
		// at (1,0) below proves player 2 still moves next.
		touch(game, 0, 0);
		assertEquals(Square.X, view.getBoardData(0, 0));
		// O takes (1,0) and (1,1) while X completes row 0 with (0,1) and (0,2).
		touch(game, 1, 0, 0, 1, 1, 1, 0, 2);
		assertEquals(Square.O, view.getBoardData(1, 0));
		assertEquals(Square.X, view.getBoardData(0, 2));
		assertEquals("Player 1 >> WINNER!", label(game, R.id.player1));
		assertEquals("The winner is Player 1.", dialogMessage());
	}

	@Test
	public void fullBoardWithoutALineIsATie() throws Exception {
		BoardPlayActivity game = startGame(startMenu(), R.id.playerVSplayer);
		// Eight moves, X first, fill the board with no line of three; the ninth, X at (2,2), still
		// makes no line.
		touch(game, 0, 0, 0, 1, 0, 2, 1, 1, 1, 0, 1, 2, 2, 1, 2, 0);
		// The last pixel of the view, past the last grid line when the width is not a multiple of 3.
		tap(board(game), board(game).getWidth() - 1, board(game).getHeight() - 1);
		assertEquals(Square.X, board(game).getBoardData(2, 2));
		assertEquals(0, board(game).countEmpty());
		assertEquals("You're both smart.", dialogMessage());
	}

	@Test
	public void backPressAsksWhileTheGameRunsAndLeavesOnceItEnds() throws Exception {
		BoardPlayActivity game = startGame(startMenu(), R.id.playerVSplayer);
		touch(game, 0, 0);
		// While the game runs, back opens a confirmation dialog instead of leaving; its negative
		// button keeps the game open.
		game.onBackPressed();
		assertEquals("Game progress will be lost!", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		touch(game, 1, 0, 0, 1, 1, 1, 0, 2);
		// X has won row 0, so this closes the winner dialog; after that, back finishes at once.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void computerAnswersEachTouchAndBlocksALine() throws Exception {
		BoardPlayActivity game = startGame(startMenu(), R.id.playerVScpu);
		BoardView view = board(game);
		touch(game, 1, 1);
		// The computer answers at once: after X and one O, 7 of the 9 squares stay empty.
		assertEquals(7, view.countEmpty());
		assertEquals("Player << It's your turn!", label(game, R.id.player1));
		assertEquals("Computer", label(game, R.id.player2));
		// The ends of the lines through the centre: X takes one end of a free line.
		int[][] ends = { { 0, 0, 2, 2 }, { 0, 2, 2, 0 }, { 0, 1, 2, 1 }, { 1, 0, 1, 2 } };
		for (int[] e : ends) {
			// A line through the centre with both ends empty gives X a threat, which the computer
			// must block at the opposite end, leaving 9 - 4 = 5 empty.
			if (view.getBoardData(e[0], e[1]) == Square.Empty && view.getBoardData(e[2], e[3]) == Square.Empty) {
				touch(game, e[0], e[1]);
				assertEquals(Square.O, view.getBoardData(e[2], e[3]));
				assertEquals(5, view.countEmpty());
				return;
			}
		}
		throw new AssertionError("no free line through the centre");
	}

	@Test
	public void computerKeepsTheMarksOnATwelveByTwelveBoard() throws Exception {
		TheTTTActivity menu = startMenu();
		click(menu, R.id.playerVScpu);
		// The extra overrides the board size on the menu's intent, so the game opens 12 by 12: 144
		// squares minus X and the computer's answer leaves 142.
		Intent sent = shadowOf(menu).getNextStartedActivity().putExtra(BoardPlayActivity.BOARD_SIZE, 12);
		BoardPlayActivity game = Robolectric.buildActivity(BoardPlayActivity.class, sent).setup().get();
		draw(board(game));
		touch(game, 1, 1);
		assertEquals(Square.X, board(game).getBoardData(1, 1));
		assertEquals(142, board(game).countEmpty());
	}

	@Test
	public void playerBeatsTheComputerWithAFork() throws Exception {
		TheTTTActivity menu = startMenu();
		// The computer answers the centre at random; a fork is forced when it takes (0,1) or (1,0).
		for (int tries = 0; tries < 200; tries++) {
			// Each try opens a new game from the same menu until the computer's random answer fits
			// the fork.
			BoardPlayActivity game = startGame(menu, R.id.playerVScpu);
			BoardView view = board(game);
			touch(game, 1, 1);
			boolean t = view.getBoardData(1, 0) == Square.O;
			if (!t && view.getBoardData(0, 1) != Square.O)
				continue;
			// Seen with O at (0,1); transposed when O is at (1,0).
			touch(game, 0, 0, t ? 0 : 1, t ? 1 : 0);
			// The computer can block only one threat, so X completes whichever is still empty.
			if (view.getBoardData(t ? 2 : 1, t ? 1 : 2) == Square.Empty)
				touch(game, t ? 2 : 1, t ? 1 : 2);
			else
				touch(game, t ? 0 : 2, t ? 2 : 0);
			assertEquals(Square.X, view.returnWinner());
			assertEquals("The winner is Player.", dialogMessage());
			return;
		}
		throw new AssertionError("the computer never answered on (0,1) or (1,0)");
	}

	@Test
	public void optionsChooseTheBoardSize() throws Exception {
		TheTTTActivity menu = startMenu();
		click(menu, R.id.options);
		// The negative button sets a 6 by 6 board; the positive one below returns it to 3.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		BoardPlayActivity game = startGame(menu, R.id.playerVSplayer);
		BoardView view = board(game);
		assertEquals(6, view.getBoardSize());
		// On the 6 by 6 board three X marks in row 0 do not yet win; the fourth, at (0,3), does.
		touch(game, 0, 0, 5, 0, 0, 1, 5, 1, 0, 2, 5, 2);
		assertEquals(Square.Empty, view.returnWinner());
		touch(game, 0, 3);
		assertEquals(Square.X, view.returnWinner());
		click(menu, R.id.options);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, board(startGame(menu, R.id.playerVSplayer)).getBoardSize());
	}

	@Test
	public void columnsAndBothDiagonalsWinAndCheckWinCountsOneSign() throws Exception {
		TheTTTActivity menu = startMenu();
		BoardPlayActivity game = startGame(menu, R.id.playerVSplayer);
		touch(game, 0, 2, 0, 0, 1, 2, 1, 1);
		// Two X marks in column 2 are not yet a win.
		assertFalse(board(game).checkWin(Square.X));
		touch(game, 2, 2);
		assertEquals(Square.X, board(game).returnWinner());
		assertTrue(board(game).checkWin(Square.X));
		assertFalse(board(game).checkWin(Square.O));
		// Once the game is won, further touches place nothing.
		touch(game, 2, 0);
		assertEquals(Square.Empty, board(game).getBoardData(2, 0));

		game = startGame(menu, R.id.playerVSplayer);
		// O completes the main diagonal with (0,0), (1,1) and (2,2).
		touch(game, 0, 1, 0, 0, 0, 2, 1, 1, 1, 0, 2, 2);
		assertEquals(Square.O, board(game).returnWinner());
		assertEquals("Player 2 << WINNER!", label(game, R.id.player2));
		assertEquals("The winner is Player 2.", dialogMessage());

		game = startGame(menu, R.id.playerVSplayer);
		// X completes the other diagonal with (0,2), (1,1) and (2,0).
		touch(game, 0, 2, 0, 0, 1, 1, 0, 1, 2, 0);
		assertEquals(Square.X, board(game).returnWinner());
	}
}
