// Stand-in for the ad-consent status service (not rebuilt here): it answers 1, "consent not
// required", so ads stay on.
package ui;

public class UiHelper
{
	public int getStatus()
	{
		return 1;
	}
}
