/*
 * View models, listeners and coroutine blocks wired into the ringtones, result, sound library and
 * settings screens. Each listener receives its fragment and reaches the view model, binding or nav
 * controller only when fired, so it must fire while the fragment is attached. Settings make one
 * round trip: a user change goes through SettingViewModel into AppDataStore and a state flow, and
 * the collector blocks push those flows back into the seek bar, switch and rate button. The sound
 * library lists a string array resource in SoundLibraryAdapter and opens ringtones with the tapped
 * index.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.melnemex.whistle.lostphonefinder.clapping.R
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentSettingBinding
import com.melnemex.whistle.lostphonefinder.clapping.databinding.FragmentSoundLibraryBinding
import kotlinx.coroutines.flow.MutableStateFlow
import norririx.vn.mobile.presenter.ringtone.RingTonesFragment
import norririx.vn.mobile.presenter.setting.SettingFragment
import norririx.vn.mobile.presenter.sound_library.SoundLibraryFragment

enum class BaseState { DONE }

enum class LayoutType { GRIDLAYOUT_VERTICAL }

class RingTonesViewModel(handle: SavedStateHandle) : ViewModel() {
    val player = MutableStateFlow(false)
    val paginatedSound = MutableStateFlow(emptyList<String>())
    /**
     * Read from saved state under "soundIndex", the argument SoundItemListener passes, and 0 when
     * that key is absent.
     */
    val soundIndex = handle.getStateFlow("soundIndex", 0)
    val status = MutableStateFlow(BaseState.DONE)
}

class ResultViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Sampled once when the view model is built, so a permission granted later does not change it.
     */
    val hasPermission = MutableStateFlow(app.hasCameraPermission())
}

class SoundLibraryViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The list is read from R.array.sounds once per view model.
     */
    val sounds = MutableStateFlow(app.resources.getStringArray(R.array.sounds).toList())
}

class SettingViewModel(val dataStore: AppDataStore) : ViewModel() {
    /**
     * Each flow starts from the stored value, so the first collection shows what was saved.
     */
    val volumeState = MutableStateFlow(dataStore.volume)
    val rated = MutableStateFlow(dataStore.isRated())
    val switchState = MutableStateFlow(dataStore.switchOn)
    var volume
        get() = dataStore.volume
        set(value) {
            // The store is written before the flow, so a collector reacting to the new value finds
            // it already saved.
            dataStore.volume = value
            volumeState.value = value
        }

    fun setRated() {
        dataStore.setRated()
        // Once true, nothing in this class sets rated back to false.
        rated.value = true
    }

    fun setSwitch(on: Boolean) {
        dataStore.switchOn = on
        switchState.value = on
    }
}

/** The ringtone preview: the default ringtone, prepared and ready to play. */
class PlayerHolder {
    /**
     * Null until prepare runs. MediaPlayer.create returns null when it cannot prepare the
     * ringtone, and setVolume then does nothing.
     */
    var player: MediaPlayer? = null
    var listener: MediaPlayer.OnCompletionListener? = null
        set(value) {
            field = value
            // Applied only to the player present at assignment. A player made by a later prepare
            // does not get this listener.
            player?.setOnCompletionListener(value)
        }

    fun prepare(context: Context) {
        player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
    }

    /**
     * Applies the same gain to the left and right channels.
     */
    fun setVolume(volume: Float) = player?.setVolume(volume, volume)
}

/** Rewinds the preview when it ends, so the next play starts from the beginning. */
fun PlayerCallback(fragment: RingTonesFragment) = MediaPlayer.OnCompletionListener { it.seekTo(0) }

/**
 * Forwards every progress change, whether from the user or from code, because fromUser is ignored.
 */
private fun onProgress(action: (SeekBar, Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = action(seekBar, progress)
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

fun SeekListener(fragment: RingTonesFragment) =
    onProgress { bar, progress -> fragment.playerHolder.value.setVolume(progress.toFloat() / bar.max) }

fun SettingSeekBarListener(fragment: SettingFragment) =
    onProgress { _, progress -> fragment.getSettingViewModel().volume = progress }

/** 0 opens the ringtones screen, 1 the sound library. */
fun SettingClickListener(fragment: SettingFragment, id: Int) = View.OnClickListener {
    // Any id other than 0 opens the sound library.
    fragment.findNavController().navigate(if (id == 0) R.id.ringTonesFragment else R.id.soundLibraryFragment)
}

/** Rate: opens the store page; its result marks the app rated. */
fun FragmentAction(fragment: SettingFragment, id: Int): () -> Any = {
    fragment.activityResultLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.requireContext().packageName)))
}

/**
 * The result code is ignored, so even RESULT_CANCELED marks the app rated and
 * SettingEventCollector then hides the rate button.
 */
fun ActivityResultHandler(fragment: SettingFragment, id: Int) = ActivityResultCallback<ActivityResult> { fragment.getSettingViewModel().setRated() }

fun CheckedChangeHandler(fragment: SettingFragment, id: Int) =
    CompoundButton.OnCheckedChangeListener { _, checked -> fragment.getSettingViewModel().setSwitch(checked) }

/** 0 builds the banner helper, 1 (toolbar) goes back, 2 (bottom bar) opens the result screen. */
fun SettingFragmentAction(fragment: SettingFragment, id: Int): () -> Any = {
    when (id) {
        // The lambda's result is the newly built helper.
        0 -> BannerAdsUtils(fragment.requireHostActivity())
        1 -> fragment.requireHostActivity().onBackPressedDispatcher.onBackPressed()
        else -> fragment.findNavController().navigate(R.id.resultFragment)
    }
}

fun SettingUiCollector(fragment: SettingFragment, continuation: Any?): Block = {
    fragment.getSettingViewModel().volumeState.collect { fragment.binding.layoutSeekBar.seekBar.progress = it }
}

fun SettingEventCollector(fragment: SettingFragment, continuation: Any?): Block = {
    fragment.getSettingViewModel().rated.collect { if (it) ViewVisibility.gone(fragment.binding.layoutRate.rate) }
}

fun SettingStateBinder(continuation: Any?, viewModel: SettingViewModel, fragment: SettingFragment, binding: FragmentSettingBinding): Block = {
    viewModel.switchState.collect { binding.layoutSwitch.switchOption.isChecked = it }
}

/**
 * Each call builds a new, empty adapter.
 */
fun SimpleFactory(id: Int): () -> Any = { SoundLibraryAdapter() }

fun SoundLibraryAction(fragment: SoundLibraryFragment, id: Int): () -> Any = { fragment.findNavController().navigateUp() }

/** A sound opens the ringtones screen with its index. */
fun SoundItemListener(fragment: SoundLibraryFragment): (Int) -> Unit = {
    fragment.findNavController().navigate(R.id.ringTonesFragment, bundleOf("soundIndex" to it))
}

fun SoundLibraryStateBinder(
    fragment: SoundLibraryFragment,
    viewModel: SoundLibraryViewModel,
    binding: FragmentSoundLibraryBinding,
    continuation: Any?
): Block = {
    viewModel.sounds.collect { (binding.collectionView.adapter as SoundLibraryAdapter).sounds = it }
}

class SoundLibraryAdapter : RecyclerView.Adapter<SoundLibraryAdapter.Holder>() {
    var listener: ((Int) -> Unit)? = null
    var sounds = emptyList<String>()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Rebinds every row on each assignment.
            notifyDataSetChanged()
        }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = sounds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.text = sounds[position]
        // The position is read at click time, so the index matches the holder's current place. It
        // is NO_POSITION, which is -1, if the holder is no longer bound.
        holder.view.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition) }
    }
}
