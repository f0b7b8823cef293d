/*
 * Gives activities and fragments a view binding without any per-screen binding code. bindingOf
 * reads the ViewBinding class from the subclass's generic superclass and calls its static bind on
 * a view that is already inflated. The activity binds the first child of the content frame once
 * super.onCreate has inflated the constructor's layout, then calls initSplashScreen. The fragment
 * binds in onViewCreated and then runs its four hooks in a fixed order. binding is lateinit, so
 * reading it before those callbacks throws.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import norririx.vn.mobile.presenter.MainActivity

/** Calls the static bind(View) of the binding class that the owner's superclass names. */
@Suppress("UNCHECKED_CAST")
private fun <B> bindingOf(owner: Any, view: View): B {
    // The concrete class must directly extend BaseActivity<X> or BaseFragment<X> with a concrete
    // class as the argument. Otherwise the casts to ParameterizedType or Class fail.
    val type = (owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    return type.getMethod("bind", View::class.java).invoke(null, view) as B
}

abstract class BaseActivity<B : ViewBinding>(layoutId: Int) : FragmentActivity(layoutId) {
    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout passed to FragmentActivity(layoutId) is set inside super.onCreate, so its
        // root is child 0 of android.R.id.content.
        binding = bindingOf(this, findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initSplashScreen()
    }

    open fun initSplashScreen() {}

    fun addContextListener(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)

    fun openActivity(type: Class<out Activity>, extras: Bundle) = startActivity(Intent(this, type).putExtras(extras))
}

abstract class BaseFragment<B : ViewBinding>(layoutId: Int) : Fragment(layoutId) {
    lateinit var binding: B

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = bindingOf(this, view)
        // All four hooks run after binding is assigned, so each of them may read it, and they
        // always run in this order.
        setupViews()
        initView()
        observeState()
        bindViewState()
    }

    open fun setupViews() {}

    open fun initView() {}

    open fun observeState() {}

    open fun bindViewState() {}

    open fun showInterstitialAd() {}

    fun requireHostActivity(): FragmentActivity = requireActivity()

    fun requireMainActivity() = requireActivity() as MainActivity
}
