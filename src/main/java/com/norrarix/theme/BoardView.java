package com.norrarix.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Square grid view where board[row][col] holds each mark. Touches place marks and a winning run is
 * struck through. Height is forced to equal width so every cell is square.
 */
public class BoardView extends View implements View.OnTouchListener {

	/**
	 * Density converts dp to pixels; adding 0.5f before the int cast rounds to nearest, e.g. 10dp
	 * at density 2.625 gives 26.
	 */
	final float scale = this.getResources().getDisplayMetrics().density;

	public enum Square {
		X, O, Empty
	};

	private SquareListener touchListener;

	/**
	 * The listener must be set before the first touch, since onTouch calls it without a null
	 * check.
	 */
	public interface SquareListener {
		void onChangeSign();

		void showWinner();

		int onGetBoardSize();
	}

	public void setSquareListener(SquareListener listener) {
		touchListener = listener;
	}

	private int touchCount = 1;
	private int boardSize = 5;
	private Square board[][];
	private Square currentSign = Square.X;
	private Paint paintX;
	private Paint paintO;
	private int gameMode;

	// constructor
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		initBoard();
		// Init paintO
		paintO = new Paint() {
			{
				setAntiAlias(true);
				setStyle(Paint.Style.STROKE);
				setStrokeWidth((int) (10 * scale + 0.5f));
				setColor(Color.RED);
			}
		};
		// Init paintX
		paintX = new Paint() {
			{
				setAntiAlias(true);
				setStyle(Paint.Style.STROKE);
				setStrokeWidth((int) (10 * scale + 0.5f));
				setColor(Color.BLUE);
			}
		};
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);

		paint.setStrokeWidth((int) (1 * scale + 0.5f)); // set the brush size for
														// the grid lines
		// Dynamic board drawing - checks boardSize to set drawing properties
		// accordingly
		if (board.length != boardSize)
			initBoard();
		// One pixel is kept back so the last grid line stays inside the view, e.g. width 1080 on a
		// 6x6 board gives 179 px cells and a 1074 px grid.
		final int rowColSize = (this.getWidth() - 1) / boardSize;

		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				// Row i is drawn at y and column j at x, so board[i][j] is row i, column j.
				canvas.drawRect(j * rowColSize, i * rowColSize, (j + 1) * rowColSize, (i + 1) * rowColSize,
						paint);
			}
		}
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				if (board[i][j] != Square.Empty) {
					// we have a square set, draw it
					drawXO((int) (rowColSize * (j + .5)), (int) (rowColSize * (i + .5)),
							rowColSize, canvas, board[i][j]);
				}
			}
		}
		// mark winner if any
		if (returnWinner() != Square.Empty) {
			markWinner(boardSize, rowColSize, canvas);
		}

	}

	// ******************** METHODS ******************************
	public Square returnWinner() {
		// Returns the sign holding a straight run of the required length in any row, column or
		// diagonal, or Empty if there is none.
		int n = boardSize;
		String w = "";
		Square winner = Square.Empty;
		// Following variables store board data as String
		String winnerRowX[] = new String[n];
		String winnerRowO[] = new String[n];
		String winnerColX[] = new String[n];
		String winnerColO[] = new String[n];
		String winnerDiagX1[] = new String[n * 2];
		String winnerDiagO1[] = new String[n * 2];
		String winnerDiagX2[] = new String[n * 2];
		String winnerDiagO2[] = new String[n * 2];

		// Required run is 3 on 3x3, 4 on 6x6 and 5 on 12x12. Each line is encoded as "1"/"0" per
		// cell so indexOf finds a consecutive run, e.g. "011110" holds "1111" at index 1.
		if (boardSize == 3)
			w = "111"; // the needed string for finding the winner
		if (boardSize == 6)
			w = "1111";
		if (boardSize == 12)
			w = "11111";

		for (int i = 0; i < n; i++) {
			winnerRowX[i] = "";
			winnerRowO[i] = "";
			winnerColX[i] = "";
			winnerColO[i] = "";
		}
		for (int i = 0; i < n * 2; i++) {
			winnerDiagX1[i] = "";
			winnerDiagO1[i] = "";
			winnerDiagX2[i] = "";
			winnerDiagO2[i] = "";
		}
		// new diag iteration
		// diagonal case move on matrix to bottom left
		for (int i = 0; i < n; i++) {
			for (int j = n - 1 - i; j < n; j++) {
				winnerDiagX1[i] = winnerDiagX1[i]
						+ (board[j][j - n + 1 + i] == Square.X ? "1" : "0");
				winnerDiagO1[i] = winnerDiagO1[i]
						+ (board[j][j - n + 1 + i] == Square.O ? "1" : "0");
				winnerDiagX1[i + n] = winnerDiagX1[i + n]
						+ (board[j - n + 1 + i][j] == Square.X ? "1" : "0");
				winnerDiagO1[i + n] = winnerDiagO1[i + n]
						+ (board[j - n + 1 + i][j] == Square.O ? "1" : "0");
			}
		}
		// diagonal case move on matrix to upper right
		for (int i = 0; i < n; i++) {
			for (int j = 0; j <= i; j++) {
				winnerDiagX2[i] = winnerDiagX2[i]
						+ (board[j][i - j] == Square.X ? "1" : "0");
				winnerDiagO2[i] = winnerDiagO2[i]
						+ (board[j][i - j] == Square.O ? "1" : "0");
				winnerDiagX2[i + n] = winnerDiagX2[i + n]
						+ (board[j + n - 1 - i][n - 1 - j] == Square.X ? "1" : "0");
				winnerDiagO2[i + n] = winnerDiagO2[i + n]
						+ (board[j + n - 1 - i][n - 1 - j] == Square.O ? "1" : "0");

			}
		}
		for (int i = 0; i < n; i++) {
			// up to down
			for (int j = 0; j < n; j++) {
				winnerColX[j] = winnerColX[j]
						+ (board[i][j] == Square.X ? "1" : "0");
				winnerColO[j] = winnerColO[j]
						+ (board[i][j] == Square.O ? "1" : "0");
			}
			// left to right
			for (int j = 0; j < n; j++) {
				// winnerRow[j] is row j read left to right, so a string index is a column.
				// markWinner depends on this.
				winnerRowX[j] = winnerRowX[j]
						+ (board[j][i] == Square.X ? "1" : "0");
				winnerRowO[j] = winnerRowO[j]
						+ (board[j][i] == Square.O ? "1" : "0");
			}
		}
		// check if we have a winner
		for (int i = 0; i < n * 2; i++) {
			if (winnerDiagX1[i].indexOf(w) >= 0 || winnerDiagX2[i].indexOf(w) >= 0) {
				winner = Square.X;
			}
			if (winnerDiagO1[i].indexOf(w) >= 0 || winnerDiagO2[i].indexOf(w) >= 0) {
				winner = Square.O;
			}
		}
		for (int i = 0; i < n; i++) {
			if (winnerRowX[i].indexOf(w) >= 0
					|| winnerColX[i].indexOf(w) >= 0) {
				winner = Square.X;
			}
			if (winnerRowO[i].indexOf(w) >= 0
					|| winnerColO[i].indexOf(w) >= 0) {
				winner = Square.O;
			}
		}
		return winner;
	}

	// same scan as returnWinner, but draws a line over winning rows and columns
	private void markWinner(int n, int rowColSize, Canvas canvas) {
		String w = "";
		// Following variables store board data as String
		String winnerRowX[] = new String[n];
		String winnerRowO[] = new String[n];
		String winnerColX[] = new String[n];
		String winnerColO[] = new String[n];
		String winnerDiagX1[] = new String[n * 2];
		String winnerDiagO1[] = new String[n * 2];
		String winnerDiagX2[] = new String[n * 2];
		String winnerDiagO2[] = new String[n * 2];
		if (n == 3)
			w = "111"; // the needed string for finding the winner
		if (n == 6)
			w = "1111";
		if (n == 12)
			w = "11111";

		for (int i = 0; i < n; i++) {
			winnerRowX[i] = "";
			winnerRowO[i] = "";
			winnerColX[i] = "";
			winnerColO[i] = "";
		}
		for (int i = 0; i < n * 2; i++) {
			winnerDiagX1[i] = "";
			winnerDiagO1[i] = "";
			winnerDiagX2[i] = "";
			winnerDiagO2[i] = "";
		}
		// new diag iteration
		// diagonal case move on matrix to bottom left
		for (int i = 0; i < n; i++) {
			for (int j = n - 1 - i; j < n; j++) {
				winnerDiagX1[i] = winnerDiagX1[i]
						+ (board[j][j - n + 1 + i] == Square.X ? "1" : "0");
				winnerDiagO1[i] = winnerDiagO1[i]
						+ (board[j][j - n + 1 + i] == Square.O ? "1" : "0");
				winnerDiagX1[i + n] = winnerDiagX1[i + n]
						+ (board[j - n + 1 + i][j] == Square.X ? "1" : "0");
				winnerDiagO1[i + n] = winnerDiagO1[i + n]
						+ (board[j - n + 1 + i][j] == Square.O ? "1" : "0");
			}
		}
		// diagonal case move on matrix to upper right
		for (int i = 0; i < n; i++) {
			for (int j = 0; j <= i; j++) {
				winnerDiagX2[i] = winnerDiagX2[i]
						+ (board[j][i - j] == Square.X ? "1" : "0");
				winnerDiagO2[i] = winnerDiagO2[i]
						+ (board[j][i - j] == Square.O ? "1" : "0");
				winnerDiagX2[i + n] = winnerDiagX2[i + n]
						+ (board[j + n - 1 - i][n - 1 - j] == Square.X ? "1" : "0");
				winnerDiagO2[i + n] = winnerDiagO2[i + n]
						+ (board[j + n - 1 - i][n - 1 - j] == Square.O ? "1" : "0");

			}
		}
		// up to down
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				winnerColX[j] = winnerColX[j]
						+ (board[i][j] == Square.X ? "1" : "0");
				winnerColO[j] = winnerColO[j]
						+ (board[i][j] == Square.O ? "1" : "0");
			}
			// left to right
			for (int j = 0; j < n; j++) {
				winnerRowX[j] = winnerRowX[j]
						+ (board[j][i] == Square.X ? "1" : "0");
				winnerRowO[j] = winnerRowO[j]
						+ (board[j][i] == Square.O ? "1" : "0");
			}
		}
		// check if we have a winner
		for (int i = 0; i < n; i++) {
			// compare the rows and columns with w
			if (winnerRowX[i].indexOf(w) >= 0) {
				canvas.drawLine((winnerRowX[i].indexOf(w)) * rowColSize,
						(int) (rowColSize * (i + .5)),
						(winnerRowX[i].indexOf(w) + w.length()) * rowColSize,
						(int) (rowColSize * (i + .5)), paintO);
			}
			if (winnerRowO[i].indexOf(w) >= 0) {
				canvas.drawLine((winnerRowO[i].indexOf(w)) * rowColSize,
						(int) (rowColSize * (i + .5)),
						(winnerRowO[i].indexOf(w) + w.length()) * rowColSize,
						(int) (rowColSize * (i + .5)), paintX);
			}
			if (winnerColX[i].indexOf(w) >= 0) {
				canvas.drawLine((int) (rowColSize * (i + .5)),
						(winnerColX[i].indexOf(w)) * rowColSize,
						(int) (rowColSize * (i + .5)),
						(winnerColX[i].indexOf(w) + w.length()) * rowColSize, paintO);
			}
			if (winnerColO[i].indexOf(w) >= 0) {
				canvas.drawLine((int) (rowColSize * (i + .5)),
						(winnerColO[i].indexOf(w)) * rowColSize, (int) (rowColSize * (i + .5)),
						(winnerColO[i].indexOf(w) + w.length()) * rowColSize, paintX);
			}
		}
	}

	/**
	 * X arms run from the centre minus a third of the cell for two thirds of it; with 359 px cells
	 * that is x-119 to x+120. O has radius 119.
	 */
	private void drawXO(int x, int y, int rowColSize, Canvas canvas, Square sign) {
		if (sign == Square.X) {
			canvas.drawLine(x - rowColSize / 3, y - rowColSize / 3, x - rowColSize
					/ 3 + (int) (rowColSize / 1.5), y - rowColSize / 3
					+ (int) (rowColSize / 1.5), paintX);

			canvas.drawLine(x - rowColSize / 3 + (int) (rowColSize / 1.5), y
					- rowColSize / 3, x - rowColSize / 3, y - rowColSize / 3
					+ (int) (rowColSize / 1.5), paintX);

		} else if (sign == Square.O) {
			canvas.drawCircle(x, y, rowColSize / 3, paintO);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// i is the column from x and j the row from y. Both divide by onDraw's cell size from
			// width, which is valid only because onMeasure keeps the view square; a touch past the
			// last grid line counts for the last square. Passing (j, i) gives board[row][col].
			int i = Math.min(x / ((this.getWidth() - 1) / boardSize), boardSize - 1); // for 3x3 board / 3
			int j = Math.min(y / ((this.getWidth() - 1) / boardSize), boardSize - 1);
			// Once a winner exists, touches only redraw.
			if (returnWinner() == Square.Empty) {
				if (gameMode == 1) {
					playerVSplayer(j, i);
				} else if (gameMode == 2) {
					playerVScomputer(j, i);
				}
				// Called after every touch while no winner exists, even when the square was
				// already taken.
				touchListener.showWinner();
			}
			invalidate();
		}
		return false;
	}

	private void initBoard() {
		board = new Square[boardSize][boardSize];
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				board[i][j] = Square.Empty;
			}
		}

	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	/**
	 * The board array is rebuilt, empty, only on the next onDraw when its length differs; until
	 * then board and boardSize disagree.
	 */
	public void setBoardSize(int boardSize) {
		this.boardSize = boardSize;
	}

	/**
	 * Occupied squares are ignored. onChangeSign fires before the mark is placed and the sign
	 * flips.
	 */
	public void playerVSplayer(int i, int j) {
		if (board[i][j] == Square.Empty) {
			touchListener.onChangeSign();
			board[i][j] = currentSign;
			currentSign = (currentSign == Square.O ? Square.X : Square.O);
		}
	}

	/**
	 * currentSign flips twice per turn, so the human keeps X (the start value) and the computer
	 * always places O, which is the sign singleLevelAI tests.
	 */
	public void playerVScomputer(int i, int j) {
		if (board[i][j] == Square.Empty) {
			touchListener.onChangeSign();
			board[i][j] = currentSign;
			changeSign();
			// At least one empty square is required, because singleLevelAI picks with nextInt on a
			// list that would otherwise be empty.
			if (returnWinner() == Square.Empty && countEmpty() != 0) {
				String coord = singleLevelAI();
				int x = getI(coord);
				int y = getJ(coord);
				board[x][y] = currentSign;
				changeSign();
			}

		}
	}

	// AI working here
	private String singleLevelAI() {
		// Chooses the computer's square and returns it as a "row,column" string.
		ArrayList<String> iJEmpty = new ArrayList<String>();
		ArrayList<String> iJPos = new ArrayList<String>();
		ArrayList<String> winX = new ArrayList<String>();

		Random ran = new Random();
		// get all the empty positions
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				if (board[i][j] == Square.Empty) {
					iJEmpty.add(Integer.toString(i) + "," + Integer.toString(j));
				}
			}
		}
		// try each empty square for O and check whether X could then win with one move
		for (int s = 0; s < iJEmpty.size(); s++) {
			String temp = iJEmpty.get(s);
			board[getI(temp)][getJ(temp)] = Square.O;
			// Removed so the inner loop tries only the other empty squares. Reinserting at index s
			// below restores the order the outer loop relies on.
			iJEmpty.remove(s);
			boolean br = false;

			for (int t = 0; t < iJEmpty.size(); t++) {
				String temp2 = iJEmpty.get(t);
				board[getI(temp2)][getJ(temp2)] = Square.X;
				boolean xWins = checkWin(Square.X);
				board[getI(temp2)][getJ(temp2)] = Square.Empty;
				if (xWins) {
					br = true;
					// A square where X could win next; it becomes a blocking candidate.
					winX.add(temp2);
					break;
				}
			}
			if (!br) {
				iJPos.add(temp);
			}
			board[getI(temp)][getJ(temp)] = Square.Empty;
			iJEmpty.add(s, temp);
		}
		// Preference order: block one of X's winning squares, then a square after which X cannot
		// win at once, then any empty square.
		if (winX.size() != 0) {
			iJPos = winX;
		} else if (iJPos.size() == 0) {
			iJPos = iJEmpty;
		}
		return iJPos.get(ran.nextInt(iJPos.size()));
	}

	/**
	 * Counts each line's run of sign's marks, starting again after another square until the run
	 * reaches winNumber (3 on 3x3, 4 on 6x6, otherwise 5); a line counts when it holds such a run.
	 */
	public boolean checkWin(Square sign) {
		boolean res = false;
		int winNumber = 3;
		int n = boardSize;
		if (n == 3) {
			winNumber = 3;
		} else if (n == 6) {
			winNumber = 4;
		} else {
			winNumber = 5;
		}
		int[] winnerRow = new int[n];
		int[] winnerColumn = new int[n];
		int[] winnerD1 = new int[n * 2];
		int[] winnerD2 = new int[n * 2];
		// new diag iteration
		// diagonal case move on matrix to bottom left
		for (int i = 0; i < n; i++) {
			for (int j = n - 1 - i; j < n; j++) {
				if (board[j][j - n + 1 + i] == sign)
					winnerD1[i]++;
				else if (winnerD1[i] < winNumber)
					winnerD1[i] = 0;
				if (board[j - n + 1 + i][j] == sign)
					winnerD1[i + n]++;
				else if (winnerD1[i + n] < winNumber)
					winnerD1[i + n] = 0;
			}
		}
		// diagonal case move on matrix to upper right
		for (int i = 0; i < n; i++) {
			for (int j = 0; j <= i; j++) {
				if (board[j][i - j] == sign)
					winnerD2[i]++;
				else if (winnerD2[i] < winNumber)
					winnerD2[i] = 0;
				if (board[j + n - 1 - i][n - 1 - j] == sign)
					winnerD2[i + n]++;
				else if (winnerD2[i + n] < winNumber)
					winnerD2[i + n] = 0;
			}
		}

		for (int i = 0; i < n; i++) {
			// up to down
			for (int j = 0; j < n; j++) {
				if (board[i][j] == sign)
					winnerColumn[j]++;
				else if (winnerColumn[j] < winNumber)
					winnerColumn[j] = 0;
			}
			// left to right
			for (int j = 0; j < n; j++) {
				if (board[j][i] == sign)
					winnerRow[j]++;
				else if (winnerRow[j] < winNumber)
					winnerRow[j] = 0;
			}
		}
		// check if we have a winner
		for (int i = 0; i < n * 2; i++) {
			if (winnerD1[i] >= winNumber || winnerD2[i] >= winNumber) {
				res = true;
			}
		}
		for (int i = 0; i < n; i++) {
			if (winnerRow[i] >= winNumber || winnerColumn[i] >= winNumber) {
				res = true;
			}
		}
		return res;
	}

	private int getI(String coord) {
		return Integer.parseInt(coord.substring(0, coord.indexOf(',')));
	}

	private int getJ(String coord) {
		return Integer.parseInt(coord.substring(coord.indexOf(',') + 1));
	}

	// change sign
	private void changeSign() {
		currentSign = (currentSign == Square.O ? Square.X : Square.O);
	}

	// count empty squares in the board
	public int countEmpty() {
		int empty = 0;
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				if (board[i][j] == Square.Empty) {
					empty++;
				}
			}
		}
		return empty;
	}

	// sets the last empty square found to O
	public void setLastEmptyToZero() {
		// Scans column by column, so the last empty square is the lowest one in the rightmost
		// column that has one. With no empty square, O is written at [0][0].
		int x = 0, y = 0;
		for (int j = 0; j < boardSize; j++) {
			for (int i = 0; i < boardSize; i++) {
				if (board[i][j] == Square.Empty) {
					x = i;
					y = j;
				}
			}
		}
		board[x][y] = Square.O;
	}

	public int getTouchCount() {
		return touchCount;
	}

	public Square getCurrentSign() {
		return currentSign;
	}

	public int getBoardSize() {
		return boardSize;
	}

	public Square getBoardData(int i, int j) {
		return board[i][j];
	}

	/**
	 * Returns the live array, so changes by callers affect the game.
	 */
	public Square[][] getBoard() {
		return board;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height copies width so cells are square and touch rows can be computed from width.
		int desiredHeight = desiredWidth;
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

}
