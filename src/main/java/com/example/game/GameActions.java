/*
 * Drives the paid-reward flows of the game. dispatch picks a payload for the shared static mode
 * and posts it through a Handler to the payment call. The result comes back through applyReward,
 * which grants the matching reward, saves the game and shows a message. All state is static and
 * shared, so dispatch must set game before any check or grant method that uses it runs, and mode
 * must stay unchanged between dispatch and applyReward. loadSettings reads back the settings
 * stored under the save prefix: the multiplier, the encounter option and the key flag.
 */
package com.example.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class GameActions {
	static boolean busy;
	private static Handler handler;
	static Hero currentUnit;
	static int pendingTarget;
	static int pendingCode;
	static Game game;
	static String lastText;
	static String pendingText;

	static boolean ready;
	static int mode;
	static int threshold;
	static int step;
	static String codeA;
	static String codeB;
	static String extraText;
	static int counter;
	static boolean enabled;
	static boolean confirmed;
	static boolean unlocked;

	static boolean working;
	static boolean sent;

	/**
	 * Index of the next story confirmation. Each accepted confirmation is recorded under its own
	 * key, "jqid" plus this count, and then the count moves on.
	 */
	static int sendCount; // 发送次数
	static int tally;
	static String message;

	static boolean locked;

	static boolean pending;

	/**
	 * When true, every grant method treats the result as accepted, whatever value the callback
	 * passed.
	 */
	static boolean autoAccept;

	private static GameActions instance;

	static {
		mode = 0;
		threshold = 2;
		step = 0;
		codeA = "01";
		codeB = "01";
		extraText = "";
		busy = false;
		counter = 0;
		enabled = false;
		confirmed = false;
		unlocked = false;
		ready = false;
		currentUnit = null;
		pendingTarget = -1;
		working = false;
		sent = false;
		sendCount = 0;
		tally = 0;
		message = "";
		autoAccept = false;
		instance = null;
		// The no-argument Handler constructor binds to the looper of the thread that loads this
		// class, and it throws if that thread has none.
		handler = new ActionMessageHandler();
		locked = false;
		pending = false;
	}

	/**
	 * 读取配置设置
	 */
	static void loadSettings() {

		// Reset on each load, so recorded confirmations are checked again starting from key
		// "jqid0".
		sendCount = 0; // 发送次数

		// 加载经验倍数
		String exOfMaterialString = Tools.loadRecord(MainView.savePrefix + "jyfb");
		if (exOfMaterialString != null && !exOfMaterialString.equals("")) {
			// One stored number sets all three multipliers. For example, a stored "2" makes the
			// reward, exp and silver multipliers all 2, and text that is not a number makes
			// parseInt throw.
			Game.rewardMultiplier = Integer.parseInt(exOfMaterialString);
			Game.expMultiplier = Integer.parseInt(exOfMaterialString);
			Game.silverMultiplier = Game.expMultiplier;
		}

		// 不遇敌
		String isAvoidEncounter = Tools.loadRecord(MainView.savePrefix + "jynt");
		// Any non-empty stored value turns the option on, and the stored text itself is never
		// checked.
		if (isAvoidEncounter != null && !isAvoidEncounter.equals("")) {
			Game.avoidEncounters = true;
		}

		// 验证
		String useCode = Tools.loadRecord(MainView.savePrefix + "key");
		// Only the exact value "1" sets the flag; once the value is non-null, the equals test
		// alone decides.
		if (useCode != null && !useCode.equals("") && useCode.equals("1")) {
			Game.keyVerified = true;
		}
	}

	/**
	 * Only command -7 has an effect. It closes the dialog, puts the menu at state 1, sub-state 1
	 * with cursor 0, and resets it; every other command is ignored.
	 */
	static void handleCommand(int command, Game game) {
		switch (command) {
		case -7:
			Game.dialogOpen = false;
			game.menuCursor = 0;
			Game.menuState = 1;
			Game.menuSubState = 1;
			Game.resetMenu();
			return;
		}
	}

	/**
	 * Mode 5 path. If the confirmation at the current index was already recorded, it advances the
	 * index and continues the story at once with nothing posted. Otherwise it attaches the payload
	 * so that dispatch posts it.
	 */
	static void handleCheck(Message msg) {
		String str = Tools.loadRecord(MainView.savePrefix + "jqid" + sendCount);
		if (str != null && str.equals("true")) {
			sendCount++;
			game.continueStory(game.storyMap, game.storyEvent, Game.storyStep, true);
		} else {
			msg.obj = JYZJ.firstDecoded;
		}
	}

	/**
	 * Stores game for the later callbacks, builds a what-0 message and lets the check for the
	 * current mode fill its obj. Modes 0, 2 and 4 index the decoded string table directly by mode.
	 */
	static void dispatch(Game game) {
		GameActions.game = game;
		Message message = new Message();
		message.what = 0;
		// Modes outside 0 to 7 leave obj null, so nothing is posted.
		switch (mode) {
		case 0:
		case 2:
		case 4:
			attachText(message, JYZJ.decodedStrings[mode]);
			break;
		case 1:
			checkTeamLevel(message);
			break;
		case 5:
			handleCheck(message);
			break;
		case 7:
			checkUnlock(message);
			break;
		case 3:
			checkDoubleReward(message);
			break;
		case 6:
			attachText(message, JYZJ.thirdDecoded);
			break;

		}
		// A check that already handled its case, by showing a notice or continuing the story,
		// leaves obj null, and that skips the payment request.
		if (message.obj != null) {
			sendToHandler(message);
		}
	}

	/**
	 * Draws a centered 320x220 panel with five 178x29 buttons placed 35 pixels apart. For example,
	 * on an 800x480 screen, left is 240, top is 130 and the first button sits at y 155.
	 */
	static void drawDialog(Graphics canvas, Game game) {
		MainView.state = 19;
		int sw = MainView.screenWidth;
		int sh = MainView.screenHeight;
		Game.drawShade(canvas);
		int savedColor = canvas.getColor();
		int horzRoom = sw - 320;
		int vertRoom = sh - 220;
		int left = horzRoom >> 1;
		int top = vertRoom >> 1;
		// The panel and menu state 5 apply only once openPanel returns true; the shade, the color
		// restore and the buttons are drawn on every call.
		if (Game.openPanel(canvas, 320, 220)) {
			Game.menuState = 5;
			Game.drawPanel(canvas, left, top, 320, 220);
			for (byte i = 0; i < 5; i++) {
				int itemY = top + 25 + i * 35;
				Tools.drawRegion(canvas, Game.panelImages[23], 0, 0, 178, 29, 0,
						MainView.screenWidth - 178 >> 1, itemY - 0, 0);
				// Row i of the text strip starts at y i*22, so label i lines up with button i.
				Tools.drawRegion(canvas, Game.textImages[13], 0, i * 22, 108, 22, 0,
						MainView.screenWidth - 108 >> 1, itemY + 4, 0);
			}
		}
		canvas.restoreColor(savedColor);
		Game.drawButtons(canvas, false, true);
	}

	/**
	 * On acceptance, it marks the game dirty, records the confirmation at the current index,
	 * advances the index and continues the story with true. On refusal, it continues with false
	 * and leaves the index alone, so the same index is asked again.
	 */
	static void handleConfirm(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			Game.dirty = true;
			Tools.saveRecord(MainView.savePrefix + "jqid" + sendCount, "true");
			sendCount++;
			game.continueStory(game.storyMap, game.storyEvent, Game.storyStep, true);
		} else {
			game.continueStory(game.storyMap, game.storyEvent, Game.storyStep, false);
		}

	}

	/**
	 * 在Message中附加文本
	 */
	private static void attachText(Message message, String text) {
		message.obj = text;
	}

	/**
	 * Runs on the handler's thread and passes the text to the payment SDK; JYZJ.callbackHandler
	 * receives the result.
	 */
	public static void requestPay(String text) {
		JYZJ.paymentSdk.pay(JYZJ.instance, text, JYZJ.callbackHandler);
	}

	public static void sendToHandler(Message msg) {
		// Gives the calling thread a looper if it lacks one. The message is still delivered on the
		// looper the handler was bound to when it was created.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		handler.sendMessage(msg);
	}

	/**
	 * Pushes the current script id as "id@0" onto the script queue, so id 12 queues "12@0". It
	 * then switches to script 84 and sets mode 0, so the next dispatch uses the first payload.
	 */
	public static void openShop(Game game) {
		Game.scriptQueue.addElement(Game.scriptId + "@" + 0);
		Game.scriptId = 84;
		mode = 0;
		Game.menuState = 1;
		Game.dialogOpen = true;
	}

	/**
	 * 弹出一个Toast消息
	 */
	public static void showToast(String text) {
		Toast.makeText(JYZJ.instance, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Callback entry that routes the payment result to the grant method for the current mode;
	 * modes outside 0 to 7 do nothing.
	 */
	static void applyReward(boolean accepted) {
		switch (mode) {
		case 0:
			addSpirit(accepted);
			break;
		case 1:
			buyLevelUp(accepted);
			break;
		case 2:
			addSilver(accepted);
			break;
		case 3:
			boostExp(accepted);
			break;
		case 4:
			grantSkillBook(accepted);
			break;
		case 5:
			handleConfirm(accepted);
			break;
		case 6:
			grantBattle(accepted);
			break;
		case 7:
			unlockEncounters(accepted);
			break;
		}
	}

	/**
	 * Mode 7 check. If the encounter option is already on, it shows a notice and leaves obj null,
	 * so no request is posted.
	 */
	public static void checkUnlock(Message message) {
		if (Game.avoidEncounters) {
			Game.showMessage("已开通过不遇敌功能，无需开通", null);
		} else {
			message.obj = JYZJ.secondDecoded;
		}
	}

	/**
	 * Only mode 5 reacts, by forwarding to handleConfirm; every other mode is ignored here.
	 */
	static void applyUpgrade(boolean accepted) {
		switch (mode) {
		case 5:
			handleConfirm(accepted);
			break;
		}
	}

	/**
	 * Posts only if at least one member is below the max level. When every member is at max, or
	 * the team is empty, it shows the max-level notice instead.
	 */
	public static void checkTeamLevel(Message message) {
		boolean incomplete = false;
		for (byte i = 0; i < game.team.size(); i++) {
			Hero teamMember = (Hero) game.team.elementAt(i);
			if (teamMember.level < Hero.maxLevel) {
				incomplete = true;
			}
		}
		if (!incomplete) {
			Game.showMessage("队伍中所有成员等级达到" + Hero.maxLevel, null);
		} else {
			message.obj = JYZJ.decodedStrings[mode];
		}
	}

	/**
	 * Turns the option on and clears the encounter check, saves the slot, then records the setting
	 * so that loadSettings restores it later.
	 */
	public static void unlockEncounters(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			Game.avoidEncounters = true;
			Game.encounterCheck = false;
			new SaveManager(game, Game.saveSlot)
					.save(false);
			Tools.saveRecord(MainView.savePrefix + "jynt", "开启");
			Game.showMessage("已经成功开启不遇敌，点击左上角不遇敌按钮选择开启或关闭！"
					+ "自动保存完毕",
					null);
			Game.dirty = true;
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Mode 3 check. Any reward multiplier above 1 counts as already active, so it shows a notice
	 * and posts nothing.
	 */
	public static void checkDoubleReward(Message message) {
		if (Game.rewardMultiplier > 1) {
			Game.showMessage("已开通过双倍奖励，无需开通", null);
		} else {
			message.obj = JYZJ.decodedStrings[mode];
		}
	}

	/**
	 * Calls levelUpTeam five times and saves, then lists every member now at or above the max
	 * level. Each name gets a leading comma, so two capped members give ",A,B" and the message
	 * names them.
	 */
	public static void buyLevelUp(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			String nametString = "";
			for (byte i = 0; i < 5; i++) {
				game.levelUpTeam();
			}
			new SaveManager(game, Game.saveSlot)
					.save(false);
			for (byte i = 0; i < game.team.size(); i++) {
				Hero teamMember = (Hero) game.team.elementAt(i);
				if (teamMember.level >= Hero.maxLevel) {
					nametString = nametString + "," + Hero.nameOf(teamMember.id, game);
				}
			}
			Game.showMessage("购买等级提升5级成功，"
					+ (nametString.equals("") ? "" : "其中" + nametString + "等级已达到满级，")
					+ "自动保存完毕", null);
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Adds item type 13 with a count of 100, then saves.
	 */
	public static void grantSkillBook(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			game.addItem(new Item(game, 13, 100), 100);
			new SaveManager(game, Game.saveSlot)
					.save(false);
			Game.showMessage("获得必杀丹！自动保存完毕", null);
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Raises all three multipliers by one, so 1 becomes 2. It then saves and stores only the
	 * reward multiplier under "jyfb", and loadSettings later sets all three multipliers from that
	 * one value.
	 */
	public static void boostExp(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			Game.rewardMultiplier++;
			Game.expMultiplier++;
			Game.silverMultiplier++;
			new SaveManager(game, Game.saveSlot)
					.save(false);
			Tools.saveRecord(MainView.savePrefix + "jyfb", Game.rewardMultiplier + "");
			Game.showMessage("已经开启战斗胜利后获得的经验、银两翻" + Game.rewardMultiplier
					+ "倍！自动保存完毕", null);
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Adds 10000 to both current and total silver before saving, so the total keeps pace with
	 * spending money.
	 */
	public static void addSilver(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			Game.silver += 10000L;
			Game.totalSilver += 10000L;
			new SaveManager(game, Game.saveSlot)
					.save(false);
			Game.showMessage("增加10000银两！自动保存完毕", null);
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Adds 100 spirit stones, then saves.
	 */
	public static void addSpirit(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			Game.spiritStones += 100;
			new SaveManager(game, Game.saveSlot)
					.save(false);
			Game.showMessage("增加100灵石！自动保存完毕", null);
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}

	/**
	 * Grants 50 exp and 2000 silver, both current and total, then finishes the current battle;
	 * unlike the other grants, it does not save.
	 */
	static void grantBattle(boolean accepted) {
		boolean result = autoAccept ? true : accepted;
		if (result) {
			game.addExp(50);
			Game.silver += 2000L;
			Game.totalSilver += 2000L;
			game.getBattle().finish();
		} else {
			Game.showMessage("信息发送失败，请重新发送。", null);
		}

	}
}
