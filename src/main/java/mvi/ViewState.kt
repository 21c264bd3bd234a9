package mvi

/** A screen state held by a BaseViewModel. */
interface ViewState
