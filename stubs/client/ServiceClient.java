// Stand-in for Google Play services' client callbacks (not rebuilt here): told when a service
// client connects or fails to.
package client;

public interface ServiceClient
{
	interface ConnectionCallbacks
	{
		void onConnected();
	}

	interface ConnectionFailedListener
	{
		void onConnectionFailed();
	}
}
