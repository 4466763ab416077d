/*
 * Runs one game screen. onCreate inflates the board and both player status lines and wires an
 * InGameListener into the BoardView. onResume reads the mode and size extras from the launching
 * Intent, pushes them into the view and rebuilds the HTML status strings. The BoardView then calls
 * the listener to move the turn prompt and report the result, which opens a dialog offering to
 * leave. A back press asks for confirmation only while the game is still open.
 */
package com.norrarix.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrarix.theme.BoardView.Square;
import com.norrarix.theme.BoardView.SquareListener;

public class BoardPlayActivity extends Activity {

	public static final String BOARD_SIZE = "com.sorineugen.thettt.BoardPlayActivity.BOARD_SIZE";
	public static final String GAME_MODE = "com.sorineugen.thettt.BoardPlayActivity.GAME_MODE";

	/**
	 * A mode of 2 names the second side Computer; any other value gives two numbered players.
	 * Missing extras default to mode 1 and size 3.
	 */
	private int gameMode, boardSize;

	private BoardView boardView;
	private TextView player1View, player2View;
	/**
	 * HTML markup rebuilt on every onResume; showWinner extends the Name variants in place.
	 */
	private StringBuilder player1Text, player2Text, player1NameText, player2NameText;
	private String p1Name, p2Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.board);
		boardView = (BoardView) findViewById(R.id.boardView);

		player1View = (TextView) findViewById(R.id.player1);
		player2View = (TextView) findViewById(R.id.player2);

		boardView.setSquareListener(new InGameListener());
	}

	/**
	 * player is a display name or the "TIE" marker passed by showWinner.
	 */
	private void announceWinner(String player) {
		final AlertDialog alertDialog = new AlertDialog.Builder(BoardPlayActivity.this).create();

		alertDialog.setTitle("Game Over!");
		if (player == "TIE") {
			alertDialog.setMessage("You're both smart.");
		} else {
			alertDialog.setMessage("The winner is " + player + ".");
		}

		alertDialog.setButton("Leave board", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		// This handler is empty, so the button only closes the dialog and leaves the finished
		// board on screen.
		alertDialog.setButton2("View board", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	private class InGameListener implements SquareListener {
		public void onChangeSign() {

			if (boardView.getCurrentSign() == Square.O) {
				player1View.setText(Html.fromHtml(player1Text.toString()));
				player2View.setText(Html.fromHtml(player2NameText.toString()));
			} else {
				// In mode 2 both ternaries pick the same texts as the O branch, so the prompt
				// stays on player 1's line whatever the sign. In other modes it moves to player 2.
				player2View.setText(Html.fromHtml((gameMode == 2 ? player2NameText : player2Text).toString()));
				player1View.setText(Html.fromHtml((gameMode == 2 ? player1Text : player1NameText).toString()));
			}

		}

		public int onGetBoardSize() {
			return getIntent().getIntExtra(BOARD_SIZE, 3);
		}

		public void showWinner() {

			// X is player 1 and O is player 2. With no winner, zero empty squares means a tie;
			// otherwise play continues and no dialog appears.
			if (boardView.returnWinner() == Square.X) {

				// append changes the shared builder, so the suffix stays until onResume builds a
				// new one.
				player1View.setText(Html.fromHtml(player1NameText.append(" >> WINNER!").toString()));
				announceWinner(p1Name);

			} else if (boardView.returnWinner() == Square.O) {

				player2View.setText(Html.fromHtml(player2NameText.append(" << WINNER!").toString()));
				announceWinner(p2Name);

			} else if (boardView.countEmpty() == 0)
				announceWinner("TIE");
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		gameMode = getIntent().getIntExtra(GAME_MODE, 1);
		boardSize = getIntent().getIntExtra(BOARD_SIZE, 3);
		boardView.setGameMode(gameMode);
		boardView.setBoardSize(boardSize);

		p1Name = gameMode == 2 ? "Player" : "Player 1";
		p2Name = gameMode == 2 ? "Computer" : "Player 2";

		// Player 1 starts with the turn prompt. New builders on each resume drop any WINNER suffix
		// left from a finished game.
		player1Text = new StringBuilder("<font color=\"blue\"><b>" + p1Name
				+ "</b></font> << <font color=\"green\"><i>It's your turn!</i></font>");
		player1NameText = new StringBuilder("<font color=\"blue\"><b>" + p1Name + "</b></font>");
		player2Text = new StringBuilder("<font color=\"green\"><i>It's your turn!</i></font> >> <font color=\"red\"><b>"
				+ p2Name + "</b></font>");
		player2NameText = new StringBuilder("<font color=\"red\"><b>" + p2Name + "</b></font>");

		player1View.setText(Html.fromHtml(player1Text.toString()));
		player2View.setText(Html.fromHtml(player2NameText.toString()));

	}

	@Override
	public void onBackPressed() {

		final AlertDialog alertDialog = new AlertDialog.Builder(BoardPlayActivity.this).create();
		alertDialog.setTitle("Are you sure you want to leave the board?");
		alertDialog.setMessage("Game progress will be lost!");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				main();
			}
		});

		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// A game that is won or full leaves at once, without asking.
		if (boardView.returnWinner() != Square.Empty || boardView.countEmpty() == 0)
			main();
		else
			alertDialog.show();
	}

	/**
	 * Calls the superclass back handling directly, so the dialog's Yes button reaches it without
	 * re-entering the override above.
	 */
	protected void main() {
		super.onBackPressed();
	}
}
