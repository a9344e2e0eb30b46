package com.zoho.desk.supportez

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import org.junit.BeforeClass
import org.junit.rules.ExternalResource
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import portalstub.PortalTestSupport
import chat.ChatServer
import java.io.File

/**
 * The README's start command, not a test: runs the real MyApplication and MainActivity under Robolectric with the
 * server replacements of stubs/ started, prints the texts on the screen it reaches and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic
        fun startServers() {
            PortalTestSupport.start()
            ChatServer("/chat/chat_seed.json").start()
        }
    }

    @get:Rule(order = 0)
    val firebase = FirebaseInitRule()

    // Names the device's networks as a device does (the portal SDK checks them before the chat's departments call).
    @get:Rule(order = 0)
    val networks = object : ExternalResource() {
        override fun before() = PortalTestSupport.nameNetworks(ApplicationProvider.getApplicationContext())
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        collect(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode(), texts)
        println("== Screen: " + rule.activity.javaClass.name)
        texts.forEach { println(it) }
        val png = File("target/start-screen.png")
        png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: " + png.absolutePath)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
