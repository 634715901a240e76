/*
 * Holds three composable lambdas that capture nothing, so each is a single shared instance. Two
 * are empty Boxes whose padding alone gives them size (4dp and 14dp per side). The third lays out
 * a settings title and body in a full-width Column with 18dp padding and start alignment.
 */
package ai.openclaw.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.termux.R

/**
 * 缓存 LauncherShellOverlay 中不捕获任何外部状态的稳定 @Composable lambda。
 */
object ComposableSingletonsLauncherShellOverlay {
    // 空占位容器，内间距 4dp。
    @JvmField
    val statusDot: @Composable () -> Unit = { Box(modifier = Modifier.padding(4.dp)) }

    // 空占位容器，内间距 14dp。
    @JvmField
    val paneBottomSpace: @Composable () -> Unit = { Box(modifier = Modifier.padding(14.dp)) }

    // Default settings placeholder: title and body text. 默认的设置占位内容：标题与正文。
    @JvmField
    val settingsIntro: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The title comes first, styled with mobileTitle1 and mobileText. The Column's
            // spacedBy(8.dp) puts an 8dp gap between it and the body.
            Text(
                text = stringResource(R.string.openclaw_settings_title),
                style = mobileTitle1,
                color = mobileText,
            )
            // The body uses mobileCallout and mobileTextSecondary, a second style under the title.
            // Both strings are read from resources during composition.
            Text(
                text = stringResource(R.string.openclaw_settings_body),
                style = mobileCallout,
                color = mobileTextSecondary,
            )
        }
    }
}
