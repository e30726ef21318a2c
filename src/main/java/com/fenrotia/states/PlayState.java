package com.fenrotia.states;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.fenrotia.Main;
import com.fenrotia.button.Button;

/**
 * The game: nine 160x160 cells from y = 160 to 640, cell i in column i % 3 and row i / 3 counted
 * from the bottom. Difficulty 0 is two players on one screen; 1 (easy), 2 (medium) and 3 (hard)
 * play against the computer, which answers each move at once.
 */
public class PlayState extends State {

	private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

	private Random random = new Random();
	private int difficulty;
	// 'X', 'O', or 0 for an empty cell.
	char[] board = new char[9];
	private char turn;
	// The computer's mark, 0 when two players share the screen.
	private char computer;
	private int bestMove;
	// "X wins", "O wins" or "Draw" once the game is over.
	String result;

	private Texture boardTexture;
	private Texture xTexture;
	private Texture oTexture;
	private BitmapFont font;
	private Button backButton;

	public PlayState(int difficulty, boolean firstPlayer, GameStateManager gsm) {
		super(gsm);
		cam.setToOrtho(false, 480, 800);

		this.difficulty = difficulty;
		turn = Main.prefs.getBoolean("xFirstPlayer") ? 'X' : 'O';
		if(difficulty > 0)
			computer = firstPlayer ? other(turn) : turn;

		boardTexture = new Texture(Gdx.files.internal("board.png"));
		xTexture = new Texture(Gdx.files.internal("X.png"));
		oTexture = new Texture(Gdx.files.internal("O.png"));
		font = new BitmapFont();
		font.getData().setScale(3);
		backButton = new Button(50, 30, new Texture(Gdx.files.internal("buttons/backButton.png")));

		if(turn == computer)
			play(computerMove());
	}

	@Override
	public void update(float dt) {
		if(Gdx.input.justTouched()) {
			int x = (int) (Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
			int y = (int) (cam.viewportHeight - (Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight)));
			int cell = y >= 160 && y < 640 ? (y - 160) / 160 * 3 + x / 160 : -1;

			if(backButton.isClicked(x, y))
				gsm.push(new MenuState(gsm));
			else if(result == null && cell >= 0 && board[cell] == 0) {
				play(cell);
				if(result == null && turn == computer)
					play(computerMove());
			}
		}
		cam.update();
	}

	// Places the mark whose turn it is, then ends the game or passes the turn.
	private void play(int cell) {
		board[cell] = turn;
		if(wins(turn))
			result = turn + " wins";
		else if(full())
			result = "Draw";
		turn = other(turn);
	}

	private int computerMove() {
		if(difficulty == 3) {
			minimax(computer);
			return bestMove;
		}
		int cell = -1;
		if(difficulty == 2) {
			cell = winningCell(computer);
			if(cell < 0)
				cell = winningCell(other(computer));
		}
		while(cell < 0 || board[cell] != 0)
			cell = random.nextInt(9);
		return cell;
	}

	// Plays out every game from here, both sides playing perfectly, and returns the outcome for
	// mark, whose turn it is: 1 a win, 0 a draw, -1 a loss. Its best cell is left in bestMove.
	private int minimax(char mark) {
		int best = -2;
		int move = -1;
		for(int cell = 0; cell < 9; cell++) {
			if(board[cell] == 0) {
				board[cell] = mark;
				int score = wins(mark) ? 1 : full() ? 0 : -minimax(other(mark));
				board[cell] = 0;
				if(score > best) {
					best = score;
					move = cell;
				}
			}
		}
		bestMove = move;
		return best;
	}

	// A cell that completes a line of mark's, or -1.
	private int winningCell(char mark) {
		for(int cell = 0; cell < 9; cell++) {
			if(board[cell] == 0) {
				board[cell] = mark;
				boolean wins = wins(mark);
				board[cell] = 0;
				if(wins)
					return cell;
			}
		}
		return -1;
	}

	private boolean wins(char mark) {
		for(int[] line : LINES)
			if(board[line[0]] == mark && board[line[1]] == mark && board[line[2]] == mark)
				return true;
		return false;
	}

	private boolean full() {
		for(char mark : board)
			if(mark == 0)
				return false;
		return true;
	}

	private static char other(char mark) {
		return mark == 'X' ? 'O' : 'X';
	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(boardTexture, 0, 160);
		for(int cell = 0; cell < 9; cell++)
			if(board[cell] != 0)
				sb.draw(board[cell] == 'X' ? xTexture : oTexture, cell % 3 * 160 + 13, cell / 3 * 160 + 173);
		if(result != null)
			font.draw(sb, result, 0, 740, 480, Align.center, false);
		sb.draw(backButton.getTexture(), backButton.getPosition().x, backButton.getPosition().y);
		sb.end();
	}

	@Override
	public void dispose() {
		boardTexture.dispose();
		xTexture.dispose();
		oTexture.dispose();
		font.dispose();
		backButton.dispose();
	}
}
