/*
 * Renders the operator sign-in form, keeps the typed tenant, email and password in local Compose
 * state, and hands them to the caller's callback as one credentials value; the caller owns the
 * busy flag and the error text.
 */
package com.caltatro.edge.boxoffice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.caltatro.edge.boxoffice.auth.OperatorCredentials
import com.caltatro.edge.uikit.theme.CaltaTroTheme

/**
 * Operator login: tenant, email and password (masked), then [onLogin] with the
 * [OperatorCredentials] they make. The button is disabled while [busy].
 */
@Composable
fun LoginScreen(
    busy: Boolean,
    errorMessage: String?,
    onLogin: (OperatorCredentials) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each field's text lives in remember state, so it survives recomposition while this screen
    // stays in composition, and it is not passed up to the caller until the button is pressed.
    var tenant by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Surface(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("Box office sign-in", style = MaterialTheme.typography.headlineSmall)

            // enabled = !busy on every input and on the button stops edits and repeat submits
            // while the caller reports busy.
            OutlinedTextField(
                value = tenant,
                onValueChange = { tenant = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Tenant") },
                enabled = !busy,
            )
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Email") },
                enabled = !busy,
            )
            // The visual transformation only masks what is drawn; the password state and the value
            // sent to onLogin stay plain text.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Password") },
                visualTransformation = PasswordVisualTransformation(),
                enabled = !busy,
            )

            // Nothing is shown when errorMessage is null, so clearing the error is up to the
            // caller.
            errorMessage?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
            }

            // Tenant and email are trimmed but the password is sent as typed, so " acme " becomes
            // "acme" while spaces in a password still count.
            Button(
                onClick = { onLogin(OperatorCredentials(tenantSlug = tenant.trim(), email = email.trim(), password = password)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            ) {
                Text("Log in")
            }
        }
    }
}

/**
 * Preview renders the error state.
 */
@Preview(showBackground = true)
@Composable
private fun LoginScreenPreview() {
    CaltaTroTheme {
        LoginScreen(busy = false, errorMessage = "Invalid tenant, email, or password.", onLogin = {})
    }
}
