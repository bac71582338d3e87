package linktop.bw.activity;

/**
 * Chooses the network priority (eMTC / NB) of the device in extra "devId"; see LocationModeActivity.
 */
public class PriorityNetActivity extends LocationModeActivity {
}
