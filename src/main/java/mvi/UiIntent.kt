package mvi

/** A user intent handled by a BaseViewModel. */
interface UiIntent
