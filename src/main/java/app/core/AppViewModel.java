package app.core;

import android.annotation.SuppressLint;
import android.app.Application;

public class AppViewModel extends ChannelHandle
{
	@SuppressLint("StaticFieldLeak")
	private Application application;

	public AppViewModel(@NonNull Application application)
	{
		this.application = application;
	}

	@NonNull
	public <T extends Application> T getApplication()
	{
		return (T) application;
	}
}
