// Stand-in for the pachira speech scorer's Result: one line's scores (0-100), kept as JSON beside
// the recording.
package score.mofun.pachira;

public class Result {
    public int dialog_id;
    public int pitch;
    public int tone;
    public int rhythm;
    public int score_count;
    public int score_perfect;
}
