package com.example.game;

/**
 * Item record; buildText renders it in the game's inline text markup.
 */
public class ItemData {
    int id;
    int level = 0;
    byte flag = 0;
    int silverCost = 0;
    int requiredLevel = 0;
    int spiritCost = 0;
    int silverBonus = 0;
    int expBonus = 0;
    short[] attributeBonus = null;
    int[][] effectPairs = null;
    String title = "";
    String description = "";
    boolean hasAttribute = false;
    boolean hasEffect = false;

    static String buildText(ItemData item, Level level) {
        int lineCount = 0;
        String text = "#" + item.title + "/&";
        
        String conditions = text + "#打通条件:/&";
        // Costs and bonuses of zero or less are left out of the text.
        if (item.silverCost > 0) {
            conditions = conditions + "消耗*" + item.silverCost + "/银两&";
        }
        if (item.spiritCost > 0) {
            conditions = conditions + "消耗*" + item.spiritCost + "/灵石&";
        }
        if (item.requiredLevel > 0) {
            conditions = conditions + "等级达到*" + item.requiredLevel + "/&";
        }

        String effectText = conditions + "/*效果:";
        if (item.silverBonus > 0) {
            effectText = effectText + "/&银两:*" + item.silverBonus;
        }
        if (item.expBonus > 0) {
            effectText = effectText + "/&经验:*" + item.expBonus;
        }
        if (item.effectPairs != null) {
            effectText = effectText + "/*";
            // Each pair is [effect id, count]; pairs with an id of zero or less are skipped.
            for (int i = 0; i < item.effectPairs.length; i = (byte) (i + 1)) {
                if (item.effectPairs[i][0] > 0) {
                    effectText = effectText + Effects.describeEffect(null, item.effectPairs[i][0], level) + "/#X" + item.effectPairs[i][1] + "/*";
                }
            }
            effectText = effectText + "/&";
        }
        // attributeBonus needs at least eight entries, with indices matching attributeName. The
        // description is appended only in this branch.
        if (item.attributeBonus != null) {
            effectText = effectText + "/&";

            if (item.attributeBonus[0] != 0) {
                short bonus = item.attributeBonus[0];
                // Zero bonuses are skipped, so "-" only appears for negative values.
                String prefix = effectText + item.attributeName(0) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                effectText = prefix + "&";
                lineCount = 1;
            }
            if (item.attributeBonus[1] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[1];
                String attr = effectText + item.attributeName(1) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                // Any count % 1 is 0, so each bonus entry always ends with "&".
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[2] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[2];
                String attr = effectText + item.attributeName(2) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[3] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[3];
                String attr = effectText + item.attributeName(3) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[4] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[4];
                String attr = effectText + item.attributeName(4) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[5] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[5];
                // Index 5 is stored in tenths: 25 prints as 2.5 and 7 as 0.7.
                String bonusStr = Math.abs(bonus) < 10 ? "0." + Math.abs(bonus) : (Math.abs(bonus) / 10) + "." + (Math.abs(bonus) % 10);
                String attr = effectText + item.attributeName(5) + "/$" + (bonus <= 0 ? "-" : "+") + bonusStr + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[6] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[6];
                String attr = effectText + item.attributeName(6) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (item.attributeBonus[7] != 0) {
                lineCount++;
                short bonus = item.attributeBonus[7];
                String attr = effectText + item.attributeName(7) + "/$" + (bonus <= 0 ? "-" : "+") + Math.abs(bonus) + "/";
                if (lineCount % 1 == 0) {
                    effectText = attr + "&";
                } else {
                    effectText = attr + " ";
                }
            }
            if (lineCount % 1 == 0) {
                effectText = effectText + "&" + "#" + ItemRegistry.describe(item);
            } else {
                effectText = effectText + "&#" + ItemRegistry.describe(item);
            }
        }
        return effectText;
    }

    /**
     * Indices outside 0..7 give an empty name.
     */
    String attributeName(int index) {
        switch (index) {
            case 0: return "气血";
            case 1: return "真气";
            case 2: return "攻击";
            case 3: return "内攻";
            case 4: return "防御";
            case 5: return "内防";
            case 6: return "致死率";
            case 7: return "暴击率";
            default: return "";
        }
    }
}
