/*
 * Base MVI view model: intents pass through sendIntent onto a shared flow, a collector started in
 * init hands each one to the subclass's handleIntent, and that handler replaces the state through
 * updateState. Observers read the state as a read-only StateFlow.
 */
package app.base

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mvi.UiIntent
import mvi.ViewState

// MVI 模式的 ViewModel 基类：STATE 为页面状态，INTENT 为用户意图，EFFECT 为一次性事件。
abstract class BaseViewModel<STATE : ViewState,EFFECT,INTENT : UiIntent>(app: Application) : AndroidViewModel(app) {
    //简单状态数据
    private val stateLazy = lazy { createInitialState() }

    /**
     * createInitialState runs here, during base-class construction, so it must not rely on
     * subclass properties, which are not yet initialized.
     */
    private val mutableState: MutableStateFlow<STATE> = MutableStateFlow(stateLazy.value)
    val state: StateFlow<STATE> = mutableState.asStateFlow()

    val intentChannel = MutableSharedFlow<INTENT>()
    val intentFlow: SharedFlow<INTENT> = intentChannel.asSharedFlow()

    private val effectChannel = Channel<EFFECT>()

    // 在 viewModelScope 中收集 intentFlow，逐个交给 handleIntent 处理。
    init {
        // A single collector calls handleIntent for intents in the order they are emitted, each
        // one only after the previous call returns.
        viewModelScope.launch { intentFlow.collect { handleIntent(it) } }
    }
    fun updateState(reduce: STATE.() -> STATE) {
        val newState = mutableState.value.reduce() // 基于旧数据 copy 实现更新
        Log.d("BaseViewModel", mutableState.value.toString())
        Log.d("BaseViewModel", "after $newState")
        // StateFlow drops a value equal to the current one, so observers see no new emission.
        mutableState.value = newState
    }

    fun sendIntent(intent: INTENT) {
        viewModelScope.launch { intentChannel.emit(intent) }
    }
    abstract fun handleIntent(intent: INTENT)
    abstract fun createInitialState(): STATE
}
