// Stand-in for the pachira speech scorer's ScoreExecute (a native engine): only the level of a
// stored Result, from the mean of its pitch, tone and rhythm scores: 0 none, 1 low, 2 good, 3 very good.
package score.mofun.pachira;

public class ScoreExecute {

    public static int getResultLevel(Result result) {
        int mean = (result.pitch + result.tone + result.rhythm) / 3;
        return mean >= 80 ? 3 : mean >= 60 ? 2 : mean > 0 ? 1 : 0;
    }
}
