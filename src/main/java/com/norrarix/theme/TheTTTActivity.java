/*
 * Main menu screen. It goes full screen, opens a popup ad, and wires five buttons. Two of them
 * start BoardPlayActivity with a GAME_MODE extra (1 from PlayerVsPlayer, 2 from pVSc) and the
 * current boardSize. The options dialog is the only place that changes boardSize, and
 * onSaveInstanceState and onCreate carry it across a recreation under the same BOARD_SIZE key that
 * the intents use.
 */
package com.norrarix.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.adcocoa.sdk.AdcocoaPopupAd;

public class TheTTTActivity extends Activity {

	/**
	 * Only 3 or 6 are set here. The value is read when a game starts, so changes apply to the next
	 * game, and is kept in the saved state when the menu is recreated.
	 */
	public int boardSize = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key falls back to 3, the same value as the field's default.
		if (savedInstanceState != null)
			boardSize = savedInstanceState.getInt(BoardPlayActivity.BOARD_SIZE, 3);
		AdcocoaPopupAd.init(this); // Initialize
		AdcocoaPopupAd.open(TheTTTActivity.this, null);
		// requestWindowFeature must come before setContentView, or Android throws; both window
		// settings therefore precede the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// Each id must exist in the main layout; otherwise findViewById returns null and the
		// setOnClickListener call below throws.
		Button mPlayerVScpu = (Button) findViewById(R.id.playerVScpu);
		Button mPlayerVSplayer = (Button) findViewById(R.id.playerVSplayer);
		Button mAbout = (Button) findViewById(R.id.about);
		Button mExit = (Button) findViewById(R.id.exit);
		Button mOptions = (Button) findViewById(R.id.options);
		mPlayerVScpu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pVSc();

			}
		});
		mPlayerVSplayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlayerVsPlayer();
			}
		});
		mAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				about();
			}
		});
		mExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		mOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				options();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BoardPlayActivity.BOARD_SIZE, boardSize);
	}

	protected void about() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Another Tic Tac Toe game.");
		alertDialog.setMessage("Developed by depositing immense efforts.");
		// The listener does nothing, because pressing a dialog button already closes the dialog.
		alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();

	}

	protected void options() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Options");
		alertDialog.setMessage("Choose board size:");
		// Closing the dialog without pressing either button leaves boardSize unchanged.
		alertDialog.setButton("3x3", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boardSize = 3;
			}
		});
		alertDialog.setButton2("6x6", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boardSize = 6;
			}
		});
		alertDialog.show();

	}

	protected void PlayerVsPlayer() {

		final Intent pvp = new Intent(this, BoardPlayActivity.class);
		// Both starters differ only in this mode value; pVSc sends 2 with the same size extra.
		pvp.putExtra(BoardPlayActivity.GAME_MODE, 1);
		pvp.putExtra(BoardPlayActivity.BOARD_SIZE, boardSize);
		startActivity(pvp);

	}

	protected void exit() {
		// killProcess ends the whole app process after finish, not just this menu activity.
		super.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void pVSc() {
		final Intent pvc = new Intent(this, BoardPlayActivity.class);
		pvc.putExtra(BoardPlayActivity.GAME_MODE, 2);
		pvc.putExtra(BoardPlayActivity.BOARD_SIZE, boardSize);
		startActivity(pvc);
	}
}
