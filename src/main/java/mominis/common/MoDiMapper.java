package mominis.common;

import com.dalrodex.utils.ISharedPreferencesHelper;
import com.dalrodex.utils.MoDi;
import com.dalrodex.utils.SharedPreferencesHelper;
import com.dalrodex.utils.ThreadPerTaskExecutor;

import java.util.concurrent.Executor;

/**
 * The default mapping that MoDi.getInjector(Context) loads by name.
 */
public class MoDiMapper extends MoDi.AbstractMapper {

	@Override
	protected void performMappings() {
		mapSingleton(ISharedPreferencesHelper.class, SharedPreferencesHelper.class);
		map(Executor.class, ThreadPerTaskExecutor.class);
	}
}
