/*
 * Holds the tables, team, inventory and map a run plays with, plus the drawing helpers the screens
 * share. The constructor resets every static that purchases and saves touch. It then rebuilds the
 * tables through makeTables and fills the team from Hero.all, so a save must be loaded only after
 * a Game is built. Battle, MainView and SaveManager read and change its fields directly.
 */
package com.example.game;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * One game: the statics hold what purchases and saves change, an instance holds team, items, map
 * and battle. A new Game starts a new game.
 */
public class Game {
	static int rewardMultiplier;
	static int expMultiplier;
	static int silverMultiplier;
	static boolean avoidEncounters;
	// With avoidEncounters bought, encounters happen only while this is on.
	static boolean encounterCheck;
	static boolean keyVerified;
	static boolean dialogOpen;
	static boolean dirty;
	static int menuState;
	static int menuSubState;
	static int storyStep;
	static int scriptId;
	static int saveSlot = 0;
	static int spiritStones;
	static Vector scriptQueue = new Vector();
	static long silver;
	static long totalSilver;
	static Bitmap[] panelImages;
	static Bitmap[] textImages;
	// Shown over every screen until a key or tap.
	static String message;
	static String messageTitle;
	static MonsterTemplate[] monsters;
	static RewardInfo[] rewards;

	int menuCursor;
	int storyMap;
	int storyEvent;
	Vector team = new Vector();
	Vector items = new Vector();
	Level level = new Level();
	Player player = new Player();
	PathFinder finder = new PathFinder(level, player);
	Battle battle;

	public Game() {
		// Statics outlive a Game, so without this reset a second new game in the same process
		// would keep the last run's purchases and silver.
		rewardMultiplier = expMultiplier = silverMultiplier = 1;
		avoidEncounters = encounterCheck = keyVerified = dialogOpen = false;
		storyStep = spiritStones = 0;
		silver = totalSilver = 0;
		message = null;
		// The image arrays are static, so only the first Game loads them.
		if (panelImages == null) {
			panelImages = new Bitmap[24];
			panelImages[23] = Tools.loadImage("img/panel23.png");
			textImages = new Bitmap[14];
			textImages[13] = Tools.loadImage("img/text13.png");
		}
		// makeTables must run before the team is filled, because it replaces Hero.all with fresh
		// level-1 heroes; each game therefore starts from new objects.
		makeTables();
		for (int i = 0; i < Hero.all.length; i++) {
			team.addElement(Hero.all[i]);
		}
		addItem(new Item(this, 1, 3), 3);
	}

	/**
	 * Returns from the shop's script to the one that opened it.
	 */
	static void resetMenu() {
		// Entries look like "12@..." with the script id before the '@'. The last entry is popped
		// and its id becomes scriptId; an empty queue leaves scriptId as it is.
		if (!scriptQueue.isEmpty()) {
			String s = (String) scriptQueue.lastElement();
			scriptQueue.removeElementAt(scriptQueue.size() - 1);
			scriptId = Integer.parseInt(s.substring(0, s.indexOf('@')));
		}
	}

	static void drawShade(Graphics g) {
		// The caller's colour is saved because restoreColor replaces it with the shade's ARGB
		// value, alpha included.
		int saved = g.getColor();
		g.restoreColor(0x99000000);
		g.fillRect(0, 0, MainView.screenWidth, MainView.screenHeight);
		g.restoreColor(saved);
	}

	/**
	 * Whether a w x h panel fits on the screen.
	 */
	static boolean openPanel(Graphics g, int w, int h) {
		return MainView.screenWidth >= w && MainView.screenHeight >= h;
	}

	static void drawPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(40, 30, 20);
		g.fillRect(x, y, w, h);
		g.setColor(200, 160, 80);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * Soft-key buttons: 确定 bottom left, 返回 bottom right.
	 */
	static void drawButtons(Graphics g, boolean ok, boolean back) {
		if (ok) {
			drawButton(g, false, "确定");
		}
		if (back) {
			drawButton(g, true, "返回");
		}
	}

	static void drawButton(Graphics g, boolean right, String label) {
		// On a 480 x 320 screen the buttons sit at x 0 or 400 and y 296, the same corners
		// pointerPressed treats as soft keys.
		int x = right ? MainView.screenWidth - MainView.BUTTON_W : 0;
		int y = MainView.screenHeight - MainView.BUTTON_H;
		g.setColor(60, 60, 90);
		g.fillRect(x, y, MainView.BUTTON_W, MainView.BUTTON_H);
		g.setColor(255, 255, 255);
		g.drawString(label, x + (MainView.BUTTON_W - g.stringWidth(label)) / 2, y + 4);
	}

	static void showMessage(String text, String title) {
		message = text;
		messageTitle = title == null ? "提示" : title;
	}

	/**
	 * Story gate event of map: paid opens it (storyStep passes it), otherwise the player stays.
	 */
	void continueStory(int map, int event, int step, boolean paid) {
		if (paid) {
			// Level keeps gate n shut while storyStep <= n. So step 0 sets storyStep to 1: gate 0
			// opens and gate 1 stays shut.
			storyStep = step + 1;
			showMessage("关卡已开启，剧情继续！", null);
		} else {
			showMessage("未开启剧情关卡，无法通过。", null);
		}
	}

	void levelUpTeam() {
		for (int i = 0; i < team.size(); i++) {
			Hero h = (Hero) team.elementAt(i);
			if (h.level < Hero.maxLevel) {
				h.setLevel(h.level + 1);
			}
		}
	}

	void addItem(Item item, int count) {
		for (int i = 0; i < items.size(); i++) {
			Item held = (Item) items.elementAt(i);
			// Stacks merge by id, so the list holds one Item per id among those added here. A new
			// stack takes count, not the Item's own count.
			if (held.id == item.id) {
				held.count += count;
				return;
			}
		}
		item.count = count;
		items.addElement(item);
	}

	/**
	 * Every member gains exp; level n needs n * 100 to go up.
	 */
	void addExp(int exp) {
		for (int i = 0; i < team.size(); i++) {
			Hero h = (Hero) team.elementAt(i);
			h.exp += exp;
			// The loop allows several levels from one gain. Example: a level-1 hero given 250 goes
			// to level 2 with 150 left, since 150 is below the 200 that level 2 needs. At
			// maxLevel, exp keeps piling up.
			while (h.level < Hero.maxLevel && h.exp >= h.level * 100) {
				h.exp -= h.level * 100;
				h.setLevel(h.level + 1);
			}
		}
	}

	Battle getBattle() {
		return battle;
	}

	/**
	 * A monster whose level range holds the leader's level.
	 */
	void startBattle() {
		// The leader is element 0. At level 5 both monsters listed for 1-10 and 1-20 fit, and one
		// of them is picked with even odds.
		int lv = ((Hero) team.elementAt(0)).level;
		Vector fit = new Vector();
		for (int i = 0; i < monsters.length; i++) {
			if (lv >= monsters[i].minLevel && lv <= monsters[i].maxLevel) {
				fit.addElement(monsters[i]);
			}
		}
		battle = new Battle(this, (MonsterTemplate) fit.elementAt(Rng.nextInt(Level.random, fit.size())));
	}

	static void makeTables() {
		// Hero ids must equal their index in Hero.all, because Hero.nameOf and SaveManager.load
		// index the array by id.
		Hero.all = new Hero[] { new Hero(0, "云飞", 0), new Hero(1, "青竹", 1), new Hero(2, "石磊", 2) };
		SlotManager.slots = new CacheEntry[] { slot(0, "剑客"), slot(1, "侠女"), slot(2, "书生") };
		ItemEntry.defs = new ItemDef[] { def(1, "金疮药", 50, "恢复气血200点。"), def(2, "回气丹", 80, "恢复真气100点。"),
				def(13, "必杀丹", 200, "战斗中使出必杀技。") };
		ItemRegistry.items = new ItemData[] {
				meridian("任脉", 1000, 0, 5, new short[] { 50, 0, 5, 0, 0, 25, 0, 0 }, null, "气血与攻击上升。"),
				meridian("督脉", 3000, 10, 15, new short[] { 0, 40, 0, 8, 0, 7, 1, 0 }, new int[][] { { 2, 2 } },
						"真气与内攻上升。"),
				meridian("冲脉", 0, 30, 30, new short[] { 100, 0, 10, 0, -20, -25, 0, 2 }, new int[][] { { 13, 5 } },
						"以防御换取攻击。") };
		monsters = new MonsterTemplate[] { monster("山贼", 1, 10, 60, 20, 30), monster("野狼", 1, 20, 90, 30, 20),
				monster("黑衣人", 11, 40, 400, 80, 120), monster("妖狐", 31, 60, 900, 150, 200) };
		// Reward order is also the order of the claimed digits in a save. Reordering or inserting
		// rewards changes which ones old saves mark as claimed.
		rewards = new RewardInfo[] { reward("初入江湖", "开始闯荡江湖。", 1, 500, 0, null),
				reward("小有名气", "队伍首位成员等级达到10。", 10, 2000, 10, new int[][] { { 1, 5 } }),
				reward("一代宗师", "队伍首位成员等级达到50。", 50, 20000, 50, new int[][] { { 13, 10 } }) };
	}

	static CacheEntry slot(int key, String name) {
		CacheEntry e = new CacheEntry();
		// Keys, kinds, monster levels and reward spirit are stored as bytes, so they must stay
		// within -128..127.
		e.key = (byte) key;
		e.name = name;
		return e;
	}

	static ItemDef def(int kind, String name, int value, String description) {
		ItemDef d = new ItemDef();
		d.kind = (byte) kind;
		d.name = name;
		d.value = value;
		d.description = description;
		return d;
	}

	static ItemData meridian(String title, int silverCost, int spiritCost, int requiredLevel, short[] bonus,
			int[][] effects, String description) {
		ItemData d = new ItemData();
		d.title = title;
		d.silverCost = silverCost;
		d.spiritCost = spiritCost;
		d.requiredLevel = requiredLevel;
		d.attributeBonus = bonus;
		d.effectPairs = effects;
		d.description = description;
		return d;
	}

	// table[0] = hp, exp, silver.
	static MonsterTemplate monster(String label, int minLevel, int maxLevel, int hp, int exp, int silver) {
		MonsterTemplate m = new MonsterTemplate();
		m.label = label;
		m.minLevel = (byte) minLevel;
		m.maxLevel = (byte) maxLevel;
		m.table = new int[][] { { hp, exp, silver } };
		return m;
	}

	// needed: the leader's level that makes it claimable.
	static RewardInfo reward(String title, String detail, int needed, int silver, int spirit, int[][] items) {
		RewardInfo r = new RewardInfo();
		r.title = title;
		r.detail = detail;
		r.needed = needed;
		r.silver = silver;
		r.spirit = (byte) spirit;
		r.rewards = items;
		return r;
	}
}
