/*
 * Turns a word's correct and false answer counts into a level and maps levels to color or image
 * names given as strings. calcGenProgress and calcPerformance both store the ratio in progress and
 * the level in proglevel, and setPerColor reads that level back, so the fields hold whatever the
 * last call left.
 */
package com.dratatix.grevocab.classes;

public class WordProgress {
    public Double progress;
    public Integer proglevel;

    public Integer calcGenProgress(Integer corAns, Integer flsAns, Integer streak) {
        Integer num = corAns + flsAns;
        // With no answers the level is 0 and progress keeps its previous value.
        if (num == 0) {
            proglevel = 0;
            return proglevel;
        }
        progress = (corAns * 1.0) / num;

        // Later tests overwrite earlier ones, so the last satisfied threshold wins: 9 correct and
        // 1 false give 0.9, which passes the tests for 2, 3 and 4 but not 5, since 10 answers is
        // not above 11, so the level is 4.
        if (progress< 0.7)
            proglevel = 1;
        if (progress >= 0.7)
            proglevel = 2;
        if (progress >= 0.7 && num > 7)
            proglevel = 3;
        if (progress >= 0.8 && num > 7)
            proglevel = 4;
        if (progress >= 0.9 && num > 11)
            proglevel = 5;
        if ((progress > 0.95 && num > 15))
            proglevel = 6;
        // Level 7 needs more than 19 answers and either a ratio of at least 0.95 or a streak above
        // 18, so a long streak reaches it at any ratio.
        if ((progress >= 0.95 || streak > 18) && num > 19)
            proglevel = 7;
        return proglevel;
    }

    public void calcPerformance(Integer corAns, Integer flsAns) {
        Integer num = corAns + flsAns;

        // With zero answers this is 0.0/0, which is NaN; every comparison below fails and
        // proglevel stays 0.
        progress = (corAns * 1.0) / num;
        proglevel = 0;

        if (progress < 0.5)
            proglevel = 1;
        if (progress >= 0.5)
            proglevel = 2;
        if (progress >= 0.625)
            proglevel = 3;
        if (progress >= 0.75)
            proglevel = 4;
    }

    /**
     * Levels 0 to 7 map to a name; any other value returns the empty string.
     */
    public String setGenColor(Integer prog) {
        String drw = "";
        switch (prog) {
            case 0: drw = "backg";
                    break;
            case 1: drw = "crimson";
                    break;
            case 2: drw = "cr_or";
                    break;
            case 3: drw = "orange";
                    break;
            case 4: drw = "yellow";
                    break;
            case 5: drw = "lightgreen";
                    break;
            case 6: drw = "green";
                    break;
            case 7: drw = "perfect";
                    break;
        }
        return drw;
    }

    public String setExtraImage(boolean bool, boolean bool2) {
        String drw = "backg";
        if (bool == true) drw = "masteredword";
        // bool2 is tested last, so knownword wins when both flags are true.
        if (bool2 == true) drw = "knownword";
        return drw;
    }

    /**
     * Overwrites progress and proglevel through calcPerformance; 5 correct and 3 false give 0.625,
     * level 3, yellow, while level 0 falls to black.
     */
    public String setPerColor(Integer corAns, Integer flsAns) {
        String col = "";
        calcPerformance(corAns, flsAns);
        switch (this.getProgLev()) {
            case 1: col = "crimson";
                    break;
            case 2: col = "orange";
                    break;
            case 3: col = "yellow";
                    break;
            case 4: col = "green";
                    break;
            default: col = "black";
                        break;
        }
        return col;
    }

    public Double getProgress() {
        return progress;
    }

    public Integer getProgLev() {
        return proglevel;
    }
}
