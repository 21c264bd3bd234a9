package app.transfer

/** CDBaseAsyncTask is TransferTask's other name: one background-task base under both. */
typealias CDBaseAsyncTask = TransferTask
