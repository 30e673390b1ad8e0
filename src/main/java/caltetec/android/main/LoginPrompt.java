package caltetec.android.main;

/** A notice shown at login. World holds one; nothing builds it yet. */
public class LoginPrompt {
}
