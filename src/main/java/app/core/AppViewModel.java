/*
 * Holds an Application reference inside a ViewModel and returns it cast to whatever Application
 * subtype the caller asks for.
 */
package app.core;

import android.annotation.SuppressLint;
import androidx.lifecycle.ViewModel;
import android.app.Application;

public class AppViewModel extends ViewModel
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
