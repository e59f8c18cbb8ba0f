/*
 * Process-wide registry of start-up tasks, run in the order they were added. start runs the tasks
 * that do not involve privacy, and startInvolvesPrivacyTask runs the rest. Tasks must be added
 * before the matching call, because each run filters the list at that moment.
 */
package com.jalvivan.libbasecoreui.mvvm.launch

/**
 * Holds the start-up tasks: those without privacy concerns run when the application starts,
 * the others once the user has consented.
 */
class AppStartUtil private constructor() {
    private val tasks = mutableListOf<AppStartTask>()

    companion object {
        private val instance = AppStartUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    fun addTask(task: AppStartTask): AppStartUtil {
        tasks.add(task)
        return this
    }

    fun start() = runTasks(false)

    fun startInvolvesPrivacyTask() = runTasks(true)

    private fun runTasks(involvesPrivacy: Boolean) {
        // Nothing records which tasks have run, so calling a phase twice runs its tasks again.
        tasks.filter { it.involvesPrivacy() == involvesPrivacy }.forEach { it.run() }
    }
}
