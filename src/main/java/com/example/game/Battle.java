/*
 * Runs one monster fight. The constructor takes hp from the monster's first table row. Each attack
 * subtracts the sum of every member's stats[2]. finish pays out and hands control back to the map.
 * Example: three level-1 heroes deal 13 each, so 39 per attack, and a 60 hp monster falls on the
 * second attack.
 */
package com.example.game;

/**
 * A fight with one monster; the team strikes until it falls.
 */
public class Battle {
	Game game;
	MonsterTemplate monster;
	int hp;
	String log;

	public Battle(Game game, MonsterTemplate monster) {
		this.game = game;
		this.monster = monster;
		this.hp = monster.table[0][0];
		this.log = monster.label + "出现了！";
	}

	void attack() {
		int damage = 0;
		for (int i = 0; i < game.team.size(); i++) {
			damage += ((Hero) game.team.elementAt(i)).stats[2];
		}
		hp -= damage;
		log = "造成" + damage + "点伤害。";
		if (hp <= 0) {
			finish();
		}
	}

	/**
	 * Ends the battle as won: the monster's exp and silver times the multipliers.
	 */
	void finish() {
		int exp = monster.table[0][1] * Game.expMultiplier;
		int silver = monster.table[0][2] * Game.silverMultiplier;
		game.addExp(exp);
		Game.silver += silver;
		Game.totalSilver += silver;
		game.battle = null;
		MainView.state = MainView.MAP;
		Game.showMessage("战斗胜利！获得经验" + exp + "，银两" + silver + "。", null);
	}
}
