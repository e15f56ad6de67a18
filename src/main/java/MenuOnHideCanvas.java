/**
 * To show the menu when the application is hidden,
 * will override the default action.
 */
public class MenuOnHideCanvas extends TimedCanvas {
	/**
	 * When hidden while running, the menu list opens at once instead of waiting for the run loop.
	 */
	public void hideNotify() {
		boolean wasActive=active&&!isStopped();
		super.hideNotify();
		if(wasActive)
			showMenuList();
	}
}
