package caltetec.android.main;

/** A skill of a player, a pet or a monster. */
public class Skill {
}
