/*
 * Drives every screen from one static state. keyPressed and pointerPressed change it, tick moves
 * the map forward, and paint draws whatever state it names. Taps become the same key codes
 * wherever a button or list row is hit, so both inputs go through keyPressed. A message box and
 * the shop dialog sit above the state. The message takes the next input. While the dialog is open,
 * keys go to it and the screen saved in returnState is painted underneath.
 */
package com.example.game;

import java.util.Random;
import java.util.Vector;

/**
 * Paints the screen of the current state and routes keys and taps to it. Keys are J2ME codes:
 * -1 up, -2 down, -3 left, -4 right, -5 OK, -6 left soft, -7 right soft.
 */
public class MainView {
	static final int TITLE = 0;
	static final int MAP = 1;
	static final int BATTLE = 2;
	static final int MENU = 3;
	static final int TEXT = 4;
	static final int BUTTON_W = 80;
	static final int BUTTON_H = 24;
	static String savePrefix = "jyzj_";
	// 19 while the shop is open.
	static int state = TITLE;
	static int screenWidth = 480;
	static int screenHeight = 320;
	static String[] titleRows = { "新游戏", "继续游戏" };
	static String[] menuRows = { "人物状态", "经脉", "成就", "物品", "保存游戏", "官方论坛" };
	static String[] battleRows = { "攻击", "直接胜利" };

	Game game;
	int cursor;
	// The screen under the shop.
	int returnState;
	// TEXT: the pages of menu row pageKind.
	Vector pages;
	int page;
	int pageKind;
	Vector particles = new Vector();
	Scroller scroller = new Scroller();
	Random weather = new Random();

	public MainView() {
		// A restart in the same process starts on the title, without the last run's box or shop.
		state = TITLE;
		Game.message = null;
		Game.dialogOpen = false;
		scroller.setSprite(new Sprite(this, 0));
		scroller.setX(screenWidth / 2);
		scroller.setY(150);
	}

	void startGame(boolean load) {
		game = new Game();
		// The Game must be built before load runs, because its constructor resets the statics that
		// load then fills in. A missing record leaves the fresh game and says so.
		if (load && !new SaveManager(game, Game.saveSlot).load()) {
			Game.showMessage("没有存档，开始新游戏。", null);
		}
		GameActions.loadSettings();
		state = MAP;
	}

	void tick() {
		// The map only moves while it is the visible screen and no shop dialog is open, so walking
		// and weather freeze under menus and battles.
		if (state != MAP || Game.dialogOpen) {
			return;
		}
		Player p = game.player;
		// A path is walked one cell per tick, paused while a message shows. pathIndex is
		// decremented first, so a three-cell path visits indexes 2, 1 and 0 and ends on the
		// target. An encounter in step clears the path.
		if (Game.message == null && p.path != null && p.pathIndex > 0) {
			p.pathIndex--;
			step(p.path[p.pathIndex][0], p.path[p.pathIndex][1]);
		}
		// At most one particle is added per tick, up to 30. Shape 2 enters at the right edge at a
		// random height; the others enter at the top at a random x up to 160 past the screen.
		if (particles.size() < 30) {
			Sprite s = new Sprite(this, weather.nextInt(3));
			s.posX = s.shape == 2 ? screenWidth : weather.nextInt(screenWidth + 160);
			s.posY = s.shape == 2 ? weather.nextInt(screenHeight) : 0;
			s.size = s.shape == 1 ? 5 : 8;
			s.speed = s.shape == 1 ? 2 : 6;
			particles.addElement(s);
		}
		// Iterating backwards lets particles whose update returns true be removed without skipping
		// the next one.
		for (int i = particles.size() - 1; i >= 0; i--) {
			if (((Sprite) particles.elementAt(i)).update(0, 0)) {
				particles.removeElementAt(i);
			}
		}
		scroller.update();
	}

	// What Level.checkCollision says of the player standing on (col, row).
	int hitAt(int col, int row) {
		Player p = game.player;
		// The sprite's collision box is offset from the cell's pixel origin, because
		// checkCollision works in pixels, not tiles.
		Rect box = Sprite.getCollisionRect(game.level.getSprite(p), p.action, p.frame);
		return game.level.checkCollision(box.x + col * Tile.width, box.y + row * Tile.height, box.width, box.height, p);
	}

	void move(int dc, int dr) {
		Player p = game.player;
		// A manual step cancels any tapped path. Free cells are walked and walls do nothing. At a
		// shut gate, the gate's digit becomes storyEvent before mode 5 is dispatched.
		p.path = null;
		int hit = hitAt(p.col + dc, p.row + dr);
		if (hit == 0) {
			step(p.col + dc, p.row + dr);
		} else if (hit == 2) {
			game.storyMap = 0;
			game.storyEvent = game.level.tileAt(p.col + dc, p.row + dr) - '0';
			GameActions.mode = 5;
			GameActions.dispatch(game);
		}
	}

	// One tile walked; while encounters are on, one step in ten meets a monster.
	void step(int col, int row) {
		Player p = game.player;
		p.col = col;
		p.row = row;
		// The frame bit flips every step, and paintMap shades the player by it. Without the
		// purchase, or with encounterCheck on, a draw of 0 from 0..9 starts a battle.
		p.frame ^= 1;
		if ((!Game.avoidEncounters || Game.encounterCheck) && Rng.nextInt(Level.random, 10) == 0) {
			p.path = null;
			game.startBattle();
			cursor = 0;
			state = BATTLE;
		}
	}

	void openPage(int row) {
		Vector v = new Vector();
		switch (row) {
		case 0:
			ItemData names = new ItemData();
			// Builds one page per hero in the markup drawMarkup reads. j % 2 == 1 ends a line
			// after every odd index, so the eight stats show two per line.
			for (int i = 0; i < game.team.size(); i++) {
				Hero h = (Hero) game.team.elementAt(i);
				int[] st = new SlotManager(game).getStats(h.id);
				String s = "#" + Hero.nameOf(h.id, game) + "/ " + new SlotManager(game).getPrimary(h.id).name + "&等级:*"
						+ h.level + "/ 经验:*" + h.exp + "/&";
				for (int j = 0; j < st.length; j++) {
					s = s + names.attributeName(j) + ":*" + st[j] + "/" + (j % 2 == 1 ? "&" : " ");
				}
				v.addElement(s + "&银两:*" + Game.silver + "/ 灵石:*" + Game.spiritStones + "/ 奖励倍数:*" + Game.expMultiplier);
			}
			break;
		case 1:
			for (int i = 0; i < ItemRegistry.items.length; i++) {
				v.addElement(ItemData.buildText(ItemRegistry.items[i], game.level));
			}
			break;
		case 2:
			int lv = ((Hero) game.team.elementAt(0)).level;
			for (int i = 0; i < Game.rewards.length; i++) {
				// canClaim is recomputed from the leader's level each time the page opens.
				// Example: a level-10 leader makes the first two rewards claimable.
				Game.rewards[i].canClaim = lv >= Game.rewards[i].needed;
				v.addElement(RewardInfo.describe(Game.rewards[i], game));
			}
			break;
		case 3:
			for (int i = 0; i < game.items.size(); i++) {
				Item item = (Item) game.items.elementAt(i);
				v.addElement("#" + Item.nameOf(null, item.id, game) + "/&数量:*" + item.count + "/&价值:*"
						+ ItemEntry.getValue(item.id, game) + "/银两&" + ItemEntry.findDef(item.id).description);
			}
			break;
		case 4:
			// Saving and the forum link act at once and return, so state and pages stay as they
			// were.
			new SaveManager(game, Game.saveSlot).save(true);
			return;
		case 5:
			JYZJ.instance.openUrl("http://forum.example/");
			return;
		}
		pages = v;
		page = 0;
		pageKind = row;
		state = TEXT;
	}

	void claim(RewardInfo r) {
		// canClaim and claimed together make each reward payable once. The page is rewritten in
		// place to show the new status, which relies on the achievement pages being built in
		// Game.rewards order.
		if (r.canClaim && !r.claimed) {
			r.claimed = true;
			Game.silver += r.silver;
			Game.totalSilver += r.silver;
			Game.spiritStones += r.spirit;
			for (int i = 0; r.rewards != null && i < r.rewards.length; i++) {
				game.addItem(new Item(game, r.rewards[i][0], r.rewards[i][1]), r.rewards[i][1]);
			}
			pages.setElementAt(RewardInfo.describe(r, game), page);
			Game.showMessage("领取成功！", null);
		}
	}

	void moveCursor(int key, int count) {
		if (key == -1) {
			// Up adds count - 1 instead of subtracting 1, so the modulo never sees a negative.
			// With two rows, up from 0 gives 1.
			cursor = (cursor + count - 1) % count;
		} else if (key == -2) {
			cursor = (cursor + 1) % count;
		}
	}

	void keyPressed(int key) {
		// An open message swallows the next key entirely, so it must be dismissed before anything
		// else reacts.
		if (Game.message != null) {
			Game.message = null;
			return;
		}
		if (Game.dialogOpen) {
			if (key == -1 || key == -2) {
				// The shop dialog has five rows. Adding 4 is one step up modulo 5, so up from 0
				// goes to 4.
				game.menuCursor = (game.menuCursor + (key == -1 ? 4 : 1)) % 5;
			} else if (key == -5) {
				GameActions.mode = game.menuCursor;
				GameActions.dispatch(game);
			} else if (key == -7) {
				GameActions.handleCommand(-7, game);
				// Closing returns to the screen saved in returnState when the shop was opened.
				state = returnState;
			}
			return;
		}
		switch (state) {
		case TITLE:
			if (key == -5) {
				startGame(cursor == 1);
			}
			moveCursor(key, titleRows.length);
			break;
		case MAP:
			if (key == -1 || key == -2) {
				move(0, key == -1 ? -1 : 1);
			} else if (key == -3 || key == -4) {
				move(key == -3 ? -1 : 1, 0);
			} else if (key == -6) {
				// The current screen is remembered before the shop opens, so closing the shop and
				// painting under it know where to go.
				returnState = state;
				GameActions.openShop(game);
			} else if (key == -7) {
				cursor = 0;
				state = MENU;
			}
			break;
		case BATTLE:
			if (key == -5 && cursor == 0) {
				game.getBattle().attack();
			} else if (key == -5) {
				GameActions.mode = 6;
				GameActions.dispatch(game);
			}
			moveCursor(key, battleRows.length);
			break;
		case MENU:
			if (key == -5) {
				openPage(cursor);
			} else if (key == -7) {
				state = MAP;
			}
			moveCursor(key, menuRows.length);
			break;
		case TEXT:
			if (key == -7) {
				state = MENU;
			} else if ((key == -5 || key == -6) && pageKind == 2) {
				claim(Game.rewards[page]);
			} else if (key == -1 || key == -2) {
				// Adding pages.size() keeps the sum non-negative, so paging wraps both ways.
				page = (page + pages.size() + (key == -1 ? -1 : 1)) % pages.size();
			}
			break;
		}
	}

	// Taps on the soft buttons are soft keys, taps on a list row choose it.
	void pointerPressed(int x, int y) {
		if (Game.message != null) {
			Game.message = null;
			return;
		}
		// The bottom corners are soft keys on every screen. They are checked before the dialog, so
		// the right one still closes an open shop.
		if (y >= screenHeight - BUTTON_H && (x < BUTTON_W || x >= screenWidth - BUTTON_W)) {
			keyPressed(x < BUTTON_W ? -6 : -7);
			return;
		}
		if (Game.dialogOpen) {
			// Dialog rows use the same geometry paint highlights. On 480 x 320 the rows start at y
			// 75, span x 151 to 328, and are 35 apart and 29 tall, so y 120 picks row 1. The >>
			// binds looser than - and +, so it halves the whole difference.
			int top = (screenHeight - 220 >> 1) + 25;
			if (x >= screenWidth - 178 >> 1 && x < screenWidth + 178 >> 1 && y >= top && y < top + 5 * 35
					&& (y - top) % 35 < 29) {
				game.menuCursor = (y - top) / 35;
				keyPressed(-5);
			}
			return;
		}
		switch (state) {
		case TITLE:
			tapList(x, y, 150, titleRows.length);
			break;
		case MENU:
			tapList(x, y, 40, menuRows.length);
			break;
		case BATTLE:
			tapList(x, y, 190, battleRows.length);
			break;
		case TEXT:
			keyPressed(-2);
			break;
		case MAP:
			Player p = game.player;
			if (x < BUTTON_W && y < BUTTON_H) {
				// The 不遇敌 button: buy it, or once bought turn encounters on and off.
				if (Game.avoidEncounters) {
					Game.encounterCheck = !Game.encounterCheck;
				} else {
					GameActions.mode = 7;
					GameActions.dispatch(game);
				}
			} else if (hitAt(x / Tile.width, y / Tile.height) == 0) {
				// The route starts from the player's cell. pathIndex is set to the path length so
				// tick walks all of it, and a null result leaves nothing to walk.
				p.path = game.finder.findPath(p.col, p.row, x / Tile.width, y / Tile.height);
				p.pathIndex = p.path == null ? 0 : p.path.length;
			}
			break;
		}
	}

	void tapList(int x, int y, int top, int count) {
		// Rows are 200 wide from x 140 and 34 apart, with 28 of each filled, as drawList draws
		// them. With top 40, y 110 gives row 2. A hit moves the cursor and presses OK.
		if (x >= 140 && x < 340 && y >= top && (y - top) / 34 < count && (y - top) % 34 < 28) {
			cursor = (y - top) / 34;
			keyPressed(-5);
		}
	}

	void paint(Graphics g) {
		// While the shop is open, the screen beneath it is painted from returnState. The dialog
		// and then any message are drawn last, on top.
		switch (Game.dialogOpen ? returnState : state) {
		case TITLE:
			g.setColor(20, 30, 50);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(255, 220, 100);
			g.drawString("JYZJ", screenWidth / 2 - g.stringWidth("JYZJ") / 2, 90);
			drawList(g, titleRows, 150);
			break;
		case MAP:
			paintMap(g);
			break;
		case BATTLE:
			Battle b = game.getBattle();
			g.setColor(40, 25, 40);
			g.fillRect(0, 0, screenWidth, screenHeight);
			for (int i = 0; i < game.team.size(); i++) {
				Hero h = (Hero) game.team.elementAt(i);
				g.setColor(80, 120, 220);
				g.fillRect(30, 40 + i * 40, 24, 30);
				g.setColor(255, 255, 255);
				g.drawString(h.name + " 等级" + h.level, 62, 46 + i * 40);
			}
			g.setColor(170, 40, 40);
			g.fillRect(330, 50, 70, 80);
			g.setColor(255, 255, 255);
			g.drawString(b.monster.label + " 气血" + b.hp, 310, 136);
			g.drawString(b.log, 30, 162);
			drawList(g, battleRows, 190);
			break;
		case MENU:
			paintMap(g);
			Game.drawShade(g);
			drawList(g, menuRows, 40);
			Game.drawButtons(g, false, true);
			break;
		case TEXT:
			Game.drawPanel(g, 20, 12, 440, 276);
			drawMarkup(g, (String) pages.elementAt(page), 32, 22, 416);
			g.setColor(255, 255, 255);
			g.drawString((page + 1) + "/" + pages.size(), 420, 22);
			Game.drawButtons(g, pageKind == 2, true);
			break;
		}
		if (Game.dialogOpen) {
			GameActions.drawDialog(g, game);
			g.setColor(255, 255, 0);
			g.drawRect((screenWidth - 178 >> 1) - 2, (screenHeight - 220 >> 1) + 23 + game.menuCursor * 35, 181, 32);
		}
		if (Game.message != null) {
			Game.drawPanel(g, 60, 90, 360, 140);
			g.setColor(255, 220, 100);
			g.drawString(Game.messageTitle, 72, 98);
			drawMarkup(g, Game.message, 72, 124, 336);
		}
	}

	void paintMap(Graphics g) {
		Level level = game.level;
		for (int r = 0; r < level.mapData.height; r++) {
			for (int c = 0; c < level.mapData.width; c++) {
				char t = level.tileAt(c, r);
				if (t == '#') {
					g.setColor(90, 80, 70);
				} else if (level.checkCollision(c * Tile.width, r * Tile.height, 1, 1, game.player) == 2) {
					g.setColor(200, 40, 40);
				} else {
					g.setColor(60, 130, 60);
				}
				g.fillRect(c * Tile.width, r * Tile.height, Tile.width, Tile.height);
			}
		}
		Player p = game.player;
		g.setColor(p.frame == 0 ? 80 : 110, 120, 230);
		g.fillRect(p.col * Tile.width + 4, p.row * Tile.height + 4, 24, 24);
		for (int i = 0; i < particles.size(); i++) {
			((Sprite) particles.elementAt(i)).drawShape(g, 0, 0);
		}
		scroller.draw(g);
		// The corner button's colour and label show whether encounter avoidance is unbought,
		// active, or switched off again.
		g.setColor(Game.avoidEncounters ? 40 : 60, Game.avoidEncounters && !Game.encounterCheck ? 140 : 60, 90);
		g.fillRect(0, 0, BUTTON_W, BUTTON_H);
		g.setColor(255, 255, 255);
		g.drawString(Game.avoidEncounters ? (Game.encounterCheck ? "不遇敌:关" : "不遇敌:开") : "不遇敌", 4, 4);
		g.drawString("银两" + Game.silver + " 灵石" + Game.spiritStones, 200, 4);
		Game.drawButton(g, false, "商城");
		Game.drawButton(g, true, "菜单");
	}

	void drawList(Graphics g, String[] rows, int top) {
		for (int i = 0; i < rows.length; i++) {
			g.setColor(i == cursor ? 200 : 60, i == cursor ? 150 : 60, i == cursor ? 60 : 90);
			g.fillRect(140, top + i * 34, 200, 28);
			g.setColor(255, 255, 255);
			g.drawString(rows[i], screenWidth / 2 - g.stringWidth(rows[i]) / 2, top + i * 34 + 5);
		}
	}

	/**
	 * The game's text markup: # title colour, * number colour, $ bonus colour, / plain again, & new line.
	 */
	void drawMarkup(Graphics g, String text, int left, int top, int width) {
		int x = left;
		int y = top;
		g.setColor(255, 255, 255);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Marker characters change colour or line and are never drawn.
			if (c == '#') {
				g.setColor(255, 220, 100);
			} else if (c == '*') {
				g.setColor(120, 230, 120);
			} else if (c == '$') {
				g.setColor(120, 200, 255);
			} else if (c == '/') {
				g.setColor(255, 255, 255);
			} else if (c == '&') {
				x = left;
				y += 20;
			} else {
				// Text is drawn a character at a time, so a line can wrap between any two
				// characters, with or without spaces. Lines are 20 px apart.
				String s = String.valueOf(c);
				if (x + g.stringWidth(s) > left + width) {
					x = left;
					y += 20;
				}
				g.drawString(s, x, y);
				x += g.stringWidth(s);
			}
		}
	}
}
